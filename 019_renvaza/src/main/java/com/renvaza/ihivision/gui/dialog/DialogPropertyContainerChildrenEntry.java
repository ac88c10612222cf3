/*
 * Builds a Swing form for editing a single PollingInfo entry. setData stores the entry, and
 * showValues copies its fields into read-only labels and editable check boxes and a time-interval
 * editor. messageOK reads the widgets back and, when polling is selected, checks the interval. If
 * the interval is valid, it writes the editable fields into the same PollingInfo object and
 * returns true; otherwise it marks the interval fields red and returns false. setData must run
 * before messageOK, because messageOK writes into the object that setData stored, and
 * resetErrorFields clears the red marking.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.project.PollingInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * This class is the view of the dialog to edit a PollingInfo of a PropertyContainer.
 * 
 */
public class DialogPropertyContainerChildrenEntry extends IHVPanel implements DialogTableEntryEditor<PollingInfo> {

    // variables declaration - do not modify
    private JCheckBox checkBoxForwardStatus;
    private JCheckBox checkBoxPoll;
    /**
     * Has no boolean counterpart in PollingInfo: showValues checks it when the stored ring-buffer
     * size is positive, and messageOK turns it into a size of 100 or 0.
     */
    private JCheckBox checkBoxRecord;
    private JCheckBox checkBoxStatus;
    private JCheckBox checkBoxTrap;
    private JLabel fillerLeft;
    private JLabel fillerRight;
    private JLabel label1;
    private JLabel label2;
    private JLabel label3;
    private JLabel label4;
    private JLabel label6;
    private JLabel label7;
    private JLabel label8;
    private JLabel labelComponent;
    private JLabel labelPollingInterval;
    private JLabel labelProperty;
    private JLabel labelStatus;
    private JLabel labelValue;
    /**
     * Holds the polling interval as a number of seconds, set through setSeconds and read back
     * through getSeconds.
     */
    private BeanTimeIntervalEditor pollingTimeInterval;
    private BeanSeparator titleSeparator1;
    private BeanSeparator titleSeparator2;
    private BeanSeparator titleSeparator3;
    // End of variables declaration
    private PollingInfo pollingInfo;
    private List<PollingInfo> list;

    /**
     * Creates a new DialogPropertyContainerChildrenEntry.
     */
    public DialogPropertyContainerChildrenEntry() {
        initComponents();
    }

    @Override
    public void setData(List<PollingInfo> objectList, PollingInfo objectToEdit, Class<PollingInfo> objectClass, Object caller) {
        // Storing the entry before calling showValues matters, since showValues reads only this
        // field to fill the widgets.
        pollingInfo = objectToEdit;
        list = objectList;
        showValues();
    }

    private void initComponents() {
        titleSeparator1 = new BeanSeparator();
        label1 = new JLabel();
        labelComponent = new JLabel();
        label2 = new JLabel();
        labelProperty = new JLabel();
        titleSeparator2 = new BeanSeparator();
        label3 = new JLabel();
        labelValue = new JLabel();
        label4 = new JLabel();
        checkBoxTrap = new JCheckBox();
        checkBoxPoll = new JCheckBox();
        labelPollingInterval = new JLabel();
        pollingTimeInterval = new BeanTimeIntervalEditor();
        label6 = new JLabel();
        checkBoxRecord = new JCheckBox();
        titleSeparator3 = new BeanSeparator();
        label7 = new JLabel();
        labelStatus = new JLabel();
        label8 = new JLabel();
        checkBoxStatus = new JCheckBox();
        checkBoxForwardStatus = new JCheckBox();
        fillerLeft = new JLabel();
        fillerRight = new JLabel();

        // Keeps the panel at least 500 by 228 pixels, so that the three sections and their rows
        // stay visible when the dialog is shrunk.
        setMinimumSize(new Dimension(500, 228));
        setLayout(new GridBagLayout());

        titleSeparator1.setText("PROPERTY");
        titleSeparator1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                titleSeparator1ActionPerformed(evt);
            }
        });

        // Section separators span all five grid columns (0 to 4) and get a top inset of 10 instead
        // of 5, which sets each titled group apart from the one above.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(titleSeparator1, gridBagConstraints);

        label1.setText("COMPONENT:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // Captions sit in column 1, aligned to the line end, so that each one lines up against its
        // value in column 2.
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(label1, gridBagConstraints);

        labelComponent.setText("Component");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        // Only the component name spans two columns, which gives a long name more room than the
        // other values.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelComponent, gridBagConstraints);

        label2.setText("PROPERTY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(label2, gridBagConstraints);

        labelProperty.setText("Property");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelProperty, gridBagConstraints);

        titleSeparator2.setText("VALUE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(titleSeparator2, gridBagConstraints);

        label3.setText("CURRENT_VALUE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(label3, gridBagConstraints);

        labelValue.setText("CurrentValue");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelValue, gridBagConstraints);

        label4.setText("VALUE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(label4, gridBagConstraints);

        checkBoxTrap.setText("CHANGE_AFTER_TRAP");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Check boxes are added without insets, so the value and status options are spaced more
        // tightly than the labelled rows.
        add(checkBoxTrap, gridBagConstraints);

        checkBoxPoll.setText("POLL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(checkBoxPoll, gridBagConstraints);

        labelPollingInterval.setText("POLLING_INTERVAL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelPollingInterval, gridBagConstraints);

        // This placeholder text is replaced as soon as showValues calls setSeconds.
        pollingTimeInterval.setText(" 1m");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(pollingTimeInterval, gridBagConstraints);

        label6.setText("HISTORY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(label6, gridBagConstraints);

        checkBoxRecord.setText("RECORD");
        // Forwards clicks to checkBoxRecordActionPerformed, which has an empty body, so toggling
        // the box does nothing until messageOK reads its state.
        checkBoxRecord.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                checkBoxRecordActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(checkBoxRecord, gridBagConstraints);

        titleSeparator3.setText("STATUS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(titleSeparator3, gridBagConstraints);

        label7.setText("CURRENT_STATUS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(label7, gridBagConstraints);

        labelStatus.setText("CurrentStatus");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelStatus, gridBagConstraints);

        label8.setText("STATUS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(label8, gridBagConstraints);

        checkBoxStatus.setText("DETERMINE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(checkBoxStatus, gridBagConstraints);

        checkBoxForwardStatus.setText("FORWARD_STATUS_UP");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(checkBoxForwardStatus, gridBagConstraints);

        // The blank text gives the otherwise empty column 0 a width, which acts as a left margin
        // for the caption column.
        fillerLeft.setText("     ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        add(fillerLeft, gridBagConstraints);

        fillerRight.setText("   ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // As the only component with nonzero weights, the right filler takes all extra width and
        // height, so GridBagLayout keeps the form packed at the top left instead of centring it.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(fillerRight, gridBagConstraints);
    }

    private void titleSeparator1ActionPerformed(ActionEvent evt) {
    }

    private void checkBoxRecordActionPerformed(ActionEvent evt) {

    }

    /**
     * Shows the values of the given PollingInfo in the pane.
     */
    private void showValues() {
        // These defaults are shown when pollingInfo is null, so the form is cleared rather than
        // left with old values.
        String component = ""; // component name
        String property = ""; // property name
        String value = ""; // curent value
        String status = ""; // current status

        int pollingInterval = 0; // polling interval
        boolean adjustTrap = false;
        boolean polling = false;
        int recordHistoryRingbufferSize = 0;
        boolean determineStatus = false;
        boolean forwardStatus = false;
        boolean isChangableByTrap = false;
        boolean isVariable = false;

        Translator t = Translator.instance();

        if (pollingInfo != null) {
            component = t.getTranslation(pollingInfo.componentLabel);
            property = t.getTranslation(pollingInfo.propertyLabel);
            value = t.getTranslation(pollingInfo.value);
            // The numeric status is first mapped to a label key by ModelStatusUtils and then
            // translated, while the other texts are translated directly from the entry's fields.
            status = t.getTranslation(ModelStatusUtils.getStatusLabel(pollingInfo.status));

            pollingInterval = pollingInfo.pollingInterval;
            adjustTrap = pollingInfo.adjustTrap;
            polling = pollingInfo.polling;
            recordHistoryRingbufferSize = pollingInfo.recordHistoryRingbufferSize;
            determineStatus = pollingInfo.determineStatus;
            forwardStatus = pollingInfo.forwardStatus;
            isChangableByTrap = pollingInfo.isChangableByTrap;
            isVariable = pollingInfo.isVariable;
        }
        labelComponent.setText(component);
        labelProperty.setText(property);
        labelValue.setText(value);
        labelStatus.setText(status);
        pollingTimeInterval.setSeconds(pollingInterval);

        checkBoxForwardStatus.setSelected(forwardStatus);
        checkBoxPoll.setSelected(polling);
        // Any positive buffer size checks the box; for example, a stored size of 50 is shown as
        // checked and becomes 100 if the dialog is confirmed.
        checkBoxRecord.setSelected(recordHistoryRingbufferSize > 0);
        checkBoxStatus.setSelected(determineStatus);
        checkBoxTrap.setSelected(adjustTrap);

        // The trap box can only be changed when the entry is changeable by trap, and the poll box
        // only when it is variable. A disabled box still shows the stored selection, and messageOK
        // writes that selection back unchanged.
        checkBoxTrap.setEnabled(isChangableByTrap);
        checkBoxPoll.setEnabled(isVariable);
    }

    @Override
    public boolean messageOK(boolean showError) {
        // All widget states are read before any checks, so the values that are validated are the
        // same ones written to the entry.
        int pollingInterval = pollingTimeInterval.getSeconds();
        boolean adjustTrap = checkBoxTrap.isSelected();
        boolean polling = checkBoxPoll.isSelected();
        // History recording is stored as a ring-buffer size: 100 when the box is checked and 0
        // when it is not.
        int recordHistoryRingbufferSize = checkBoxRecord.isSelected() ? 100 : 0;
        boolean determineStatus = checkBoxStatus.isSelected();
        boolean forwardStatus = checkBoxForwardStatus.isSelected();

        // The interval is checked only when polling is selected; with polling off, whatever the
        // editor returns is written back without any check.
        if (polling) {
            // In this case the editor is set to one second below Integer.MAX_VALUE and a
            // translated message is shown, built from the text "${POLLING_INTERVAL} >=
            // 2147483647s".
            if (pollingInterval == Integer.MAX_VALUE) {
                if (showError) {
                    labelPollingInterval.setForeground(java.awt.Color.RED);
                    pollingTimeInterval.setForeground(java.awt.Color.RED);
                    pollingTimeInterval.setSeconds(Integer.MAX_VALUE - 1);
                    Translator tl = Translator.instance();
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("${POLLING_INTERVAL} >= " + Integer.MAX_VALUE + "s"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                // Every rejected case returns before the assignments below, so the entry keeps its
                // previous values.
                return false;
            } else if (pollingInterval == -1) {
                if (showError) {
                    labelPollingInterval.setForeground(java.awt.Color.RED);
                    pollingTimeInterval.setForeground(java.awt.Color.RED);
                }
                return false;
            } else if (pollingInterval < 5) {
                if (showError) {
                    labelPollingInterval.setForeground(java.awt.Color.RED);
                    pollingTimeInterval.setForeground(java.awt.Color.RED);
                    pollingTimeInterval.setSeconds(5);
                    Translator tl = Translator.instance();
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("${POLLING_INTERVAL} < 5s"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        // Only these six fields are written back; the component, property, value and status labels
        // and the two enabling flags are left as they were.
        pollingInfo.pollingInterval = pollingInterval;
        pollingInfo.adjustTrap = adjustTrap;
        pollingInfo.polling = polling;
        pollingInfo.recordHistoryRingbufferSize = recordHistoryRingbufferSize;
        pollingInfo.determineStatus = determineStatus;
        pollingInfo.forwardStatus = forwardStatus;

        // Returning true tells the caller that the entry has been updated in place.
        return true;
    }

    /**
     * Undoes the red colouring that messageOK applies to the interval label and editor when
     * showError is true. It does not change the editor's value, so a value corrected to 5 or to
     * the maximum stays in place.
     */
    public void resetErrorFields() {
        labelPollingInterval.setForeground(java.awt.Color.BLACK);
        pollingTimeInterval.setForeground(java.awt.Color.BLACK);
    }
}
