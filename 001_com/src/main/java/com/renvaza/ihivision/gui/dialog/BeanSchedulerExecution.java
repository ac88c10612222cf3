/*
 * Builds a Swing form where the user picks single or multiple execution, a start date, an interval
 * with a unit, and one of three repetition modes, then turns those choices into a BaseTriggerInfo.
 * Radio-button item listeners route every change through switchExecutionType and switchRepeatType,
 * which enable, disable and reset the dependent fields, so the state of the controls is the
 * panel's only data. getTriggerInfo reads that state and checks the interval against a general
 * 30-second floor and stricter per-task floors. It returns either a freshly filled trigger or, on
 * the first failed check, the shared default trigger. Because the switch methods overwrite field
 * text, callers restoring stored values must pick the execution and repetition mode before setting
 * the interval, unit and count.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.scheduler.BaseTriggerInfo;
import com.renvaza.ihivision.gui.scheduler.TimeIntervalInfo;
import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;
import com.renvaza.ihivision.utils.TimeIntervalUtils;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * @brief Panel containing controls useful to set execution properties (start - interval - repetitions) of a task.
 *
 *
 */
public class BeanSchedulerExecution extends javax.swing.JPanel {

    /**
     * 
     * @brief Possible execution types.
     * 
     *
     */
    public enum EXEC_TYPE {SINGLE_EXEC, MULTIPLE_EXEC};
    
    /**
     * 
     * @brief Repetition types.
     * 
     *
     */
    public static enum REPETITION_TYPE {REPEAT_INDEFINITELY, REPEAT_NO, REPEAT_UNTIL}; 
    /**
     * 
     * @brief Time unit available
     * 
     *
     */
    private final String[] timeUnits = new String[] { "SECONDS", "MINUTES", "HOURS", "DAYS", "WEEKS", "MONTHS", "YEARS" };
    
    /**
     * Minimum interval value accepted.
     */
    private static final long INTERVAL_MIN_VALUE = 30000; // in milliseconds
    /**
     * Minimum interval between two IP_MAC_CHECKING.
     */
    private final static long IP_CHECK_INTERVAL_MIN_VALUE = 30 * 60 * 1000; //in milliseconds (30 minutes)
    /**
     * Minimum interval between two SAVE_IHP.
     */
    private final static long SAVE_IHP_INTERVAL_MIN_VALUE = 60 * 60 * 1000; //in milliseconds (60 minutes)
    /**
     * Logger object.
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(BeanSchedulerExecution.class);
    
    /** Creates new form BeanSchedulerExecution */
    public BeanSchedulerExecution() {
        // After construction no execution radio and no repetition radio is selected, so the
        // getters fall back to MULTIPLE_EXEC and REPEAT_UNTIL until a setter or the user makes a
        // choice.
        initComponents();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        executionGroup = new javax.swing.ButtonGroup();
        repeatGroup = new javax.swing.ButtonGroup();
        executionSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        startLabel = new javax.swing.JLabel();
        intervalLabel = new javax.swing.JLabel();
        intervalValue = new javax.swing.JTextField();
        intervalUnitCombo = new javax.swing.JComboBox<String>();
        rbRepeatNo = new javax.swing.JRadioButton();
        repeatValue = new javax.swing.JTextField();
        rbUntil = new javax.swing.JRadioButton();
        startCalendar = new org.freixas.jcalendar.JCalendarCombo();
        endCalendar = new org.freixas.jcalendar.JCalendarCombo();
        rbIndefinitely = new javax.swing.JRadioButton();
        filler = new javax.swing.JLabel();
        repetitionSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        execTypePanel = new javax.swing.JPanel();
        rbSingleExec = new javax.swing.JRadioButton();
        rbMultipleExec = new javax.swing.JRadioButton();
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(60, 0), new java.awt.Dimension(60, 0), new java.awt.Dimension(60, 32767));
        delayCheckbox = new javax.swing.JCheckBox();

        // Grid rows: 2 execution separator, 3 execution-type panel, 5 start date, 6 interval, 7
        // delay checkbox, 8 repetition separator, 9 indefinitely, 10 repeat count, 11 repeat
        // until, 12 vertical filler. Column 0 holds only the spacer, the separators and the
        // filler, so the form itself sits in columns 1 to 3.
        setLayout(new java.awt.GridBagLayout());

        executionSeparator.setText("EXECUTION");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        // This separator is the only component with horizontal weight, so the grid stretches to
        // the panel's width instead of being centred.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(20, 0, 10, 0);
        add(executionSeparator, gridBagConstraints);

        startLabel.setText("START_DATE:");
        java.awt.GridBagConstraints gridBagConstraints_1 = new java.awt.GridBagConstraints();
        gridBagConstraints_1.gridx = 1;
        gridBagConstraints_1.gridy = 5;
        gridBagConstraints_1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints_1.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints_1.insets = new java.awt.Insets(0, 10, 0, 0);
        add(startLabel, gridBagConstraints_1);

        intervalLabel.setText("INTERVAL:");
        java.awt.GridBagConstraints gridBagConstraints_2 = new java.awt.GridBagConstraints();
        gridBagConstraints_2.gridx = 1;
        gridBagConstraints_2.gridy = 6;
        gridBagConstraints_2.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints_2.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints_2.insets = new java.awt.Insets(10, 10, 0, 0);
        add(intervalLabel, gridBagConstraints_2);

        intervalValue.setColumns(5);
        intervalValue.setMinimumSize(new java.awt.Dimension(40, 14));
        intervalValue.setName(""); // NOI18N
        intervalValue.setPreferredSize(new java.awt.Dimension(40, 20));
        intervalValue.setDocument(new IntegerDocument());
        // setDocument replaces whatever text the field held, so the initial "1" is set only after
        // the IntegerDocument is installed.
        intervalValue.setText("1");
        java.awt.GridBagConstraints gridBagConstraints_3 = new java.awt.GridBagConstraints();
        gridBagConstraints_3.gridx = 2;
        gridBagConstraints_3.gridy = 6;
        gridBagConstraints_3.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints_3.insets = new java.awt.Insets(10, 10, 0, 0);
        add(intervalValue, gridBagConstraints_3);

        // The selected index is later handed straight to TimeUnit.from_int in getTriggerInfo, so
        // the order of timeUnits decides which unit each entry means. timeUnits is an instance
        // field initialised before the constructor body runs, so it is already filled when this
        // line executes.
        intervalUnitCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(timeUnits));
        intervalUnitCombo.setName("INTERVAL_COMBOBOX"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_4 = new java.awt.GridBagConstraints();
        gridBagConstraints_4.gridx = 3;
        gridBagConstraints_4.gridy = 6;
        gridBagConstraints_4.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints_4.insets = new java.awt.Insets(10, 10, 0, 10);
        add(intervalUnitCombo, gridBagConstraints_4);

        // Each repetition radio forwards both its select and deselect events to switchRepeatType,
        // which reads the current selection rather than the event. Repeated calls therefore settle
        // on the same control state.
        repeatGroup.add(rbRepeatNo);
        rbRepeatNo.setText("NUMBER_OF_REPETITIONS");
        rbRepeatNo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbRepeatNoItemStateChanged(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints_5 = new java.awt.GridBagConstraints();
        gridBagConstraints_5.gridx = 1;
        gridBagConstraints_5.gridy = 10;
        gridBagConstraints_5.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints_5.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints_5.insets = new java.awt.Insets(5, 0, 0, 10);
        add(rbRepeatNo, gridBagConstraints_5);

        // Same order as the interval field: the document first, then the default count of 1.
        repeatValue.setDocument(new IntegerDocument());
        repeatValue.setText("1");
        repeatValue.setColumns(5);
        repeatValue.setMinimumSize(new java.awt.Dimension(40, 14));
        repeatValue.setPreferredSize(new java.awt.Dimension(40, 20));
        java.awt.GridBagConstraints gridBagConstraints_6 = new java.awt.GridBagConstraints();
        gridBagConstraints_6.gridx = 2;
        gridBagConstraints_6.gridy = 10;
        gridBagConstraints_6.gridwidth = 2;
        gridBagConstraints_6.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints_6.insets = new java.awt.Insets(5, 10, 0, 10);
        add(repeatValue, gridBagConstraints_6);

        repeatGroup.add(rbUntil);
        rbUntil.setText("REPEAT_UNTIL");
        rbUntil.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbUntilItemStateChanged(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints_7 = new java.awt.GridBagConstraints();
        gridBagConstraints_7.gridx = 1;
        gridBagConstraints_7.gridy = 11;
        gridBagConstraints_7.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints_7.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints_7.insets = new java.awt.Insets(5, 0, 0, 10);
        add(rbUntil, gridBagConstraints_7);

        startCalendar.setName("startDateComboBox"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_8 = new java.awt.GridBagConstraints();
        gridBagConstraints_8.gridx = 2;
        gridBagConstraints_8.gridy = 5;
        gridBagConstraints_8.gridwidth = 2;
        gridBagConstraints_8.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints_8.insets = new java.awt.Insets(0, 10, 0, 10);
        add(startCalendar, gridBagConstraints_8);

        endCalendar.setName("repeatUntilComboBox"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_9 = new java.awt.GridBagConstraints();
        gridBagConstraints_9.gridx = 2;
        gridBagConstraints_9.gridy = 11;
        gridBagConstraints_9.gridwidth = 2;
        gridBagConstraints_9.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints_9.insets = new java.awt.Insets(5, 10, 0, 10);
        add(endCalendar, gridBagConstraints_9);

        repeatGroup.add(rbIndefinitely);
        rbIndefinitely.setText("REPEAT_INDEFINITELY");
        rbIndefinitely.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbIndefinitelyItemStateChanged(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints_10 = new java.awt.GridBagConstraints();
        gridBagConstraints_10.gridx = 1;
        gridBagConstraints_10.gridy = 9;
        gridBagConstraints_10.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints_10.insets = new java.awt.Insets(5, 0, 0, 10);
        add(rbIndefinitely, gridBagConstraints_10);

        filler.setText(" ");
        java.awt.GridBagConstraints gridBagConstraints_11 = new java.awt.GridBagConstraints();
        gridBagConstraints_11.gridx = 0;
        gridBagConstraints_11.gridy = 12;
        gridBagConstraints_11.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints_11.weighty = 0.5;
        // The blank label takes the only nonzero weighty in the grid, so surplus height collects
        // below the repetition rows and the form stays at the top.
        add(filler, gridBagConstraints_11);

        repetitionSeparator.setText("REPETITION");
        java.awt.GridBagConstraints gridBagConstraints_12 = new java.awt.GridBagConstraints();
        gridBagConstraints_12.gridx = 0;
        gridBagConstraints_12.gridy = 8;
        gridBagConstraints_12.gridwidth = 5;
        gridBagConstraints_12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_12.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints_12.insets = new java.awt.Insets(20, 0, 10, 0);
        add(repetitionSeparator, gridBagConstraints_12);

        // FlowLayout alignment 1 is FlowLayout.CENTER, with 10-pixel horizontal and 5-pixel
        // vertical gaps between the two execution radios.
        execTypePanel.setLayout(new java.awt.FlowLayout(1, 10, 5));

        // Both execution radios share executionGroup, so selecting one deselects the other, and
        // both listeners call switchExecutionType.
        executionGroup.add(rbSingleExec);
        rbSingleExec.setText("SINGLE_EXECUTION");
        rbSingleExec.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbSingleExecItemStateChanged(evt);
            }
        });
        execTypePanel.add(rbSingleExec);

        executionGroup.add(rbMultipleExec);
        rbMultipleExec.setText("MULTIPLE_EXECUTION");
        rbMultipleExec.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbMultipleExecItemStateChanged(evt);
            }
        });
        execTypePanel.add(rbMultipleExec);

        java.awt.GridBagConstraints gridBagConstraints_13 = new java.awt.GridBagConstraints();
        gridBagConstraints_13.gridx = 1;
        gridBagConstraints_13.gridy = 3;
        gridBagConstraints_13.gridwidth = 3;
        gridBagConstraints_13.anchor = java.awt.GridBagConstraints.LINE_START;
        add(execTypePanel, gridBagConstraints_13);

        // The 60-pixel strut fixes the minimum width of column 0, which indents every control in
        // columns 1 to 3 relative to the full-width separators.
        java.awt.GridBagConstraints gridBagConstraints_14 = new java.awt.GridBagConstraints();
        gridBagConstraints_14.gridx = 0;
        gridBagConstraints_14.gridy = 3;
        add(filler2, gridBagConstraints_14);

        // The delay checkbox starts selected but hidden, so delayCheckBoxSelected reports true
        // unless a caller shows it with setDelayCheckBoxVisible and the user then clears it.
        delayCheckbox.setSelected(true);
        delayCheckbox.setText("DELAY_CHECKBOX");
        delayCheckbox.setToolTipText("");
        delayCheckbox.setVisible(false);
        java.awt.GridBagConstraints gridBagConstraints_15 = new java.awt.GridBagConstraints();
        gridBagConstraints_15.gridx = 1;
        gridBagConstraints_15.gridy = 7;
        gridBagConstraints_15.gridwidth = 3;
        gridBagConstraints_15.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints_15.insets = new java.awt.Insets(10, 10, 0, 0);
        add(delayCheckbox, gridBagConstraints_15);

    }// </editor-fold>//GEN-END:initComponents

    private void rbSingleExecItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbSingleExecItemStateChanged
        // Runs for both selection and deselection; switchExecutionType looks only at rbSingleExec,
        // so either event leads to the same result.
        switchExecutionType();
    }//GEN-LAST:event_rbSingleExecItemStateChanged

    private void rbMultipleExecItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbMultipleExecItemStateChanged
        switchExecutionType();
    }//GEN-LAST:event_rbMultipleExecItemStateChanged

    private void rbRepeatNoItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbRepeatNoItemStateChanged
        switchRepeatType();
    }//GEN-LAST:event_rbRepeatNoItemStateChanged

    private void rbUntilItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbUntilItemStateChanged
        switchRepeatType();
    }//GEN-LAST:event_rbUntilItemStateChanged

    private void rbIndefinitelyItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbIndefinitelyItemStateChanged
        switchRepeatType();
    }//GEN-LAST:event_rbIndefinitelyItemStateChanged
    
    /**
     * 
     * @brief Single execution selector.
     * 
     */
    public void setSingleExecution() {
        // Enabling first undoes any earlier singleExecutionEnabled(false), so the chosen mode is
        // not left on a disabled button.
        rbSingleExec.setEnabled(true);
        rbSingleExec.setSelected(true);
        rbMultipleExec.setSelected(false);
        // Called explicitly because the item listener fires only when the selection actually
        // changes. This way the controls are reset to the single-run state even if single
        // execution was already selected: interval, count and unit cleared and the repetition
        // group emptied.
        switchExecutionType();
    }
    
    /**
     * 
     * @brief Multiple execution selector.
     * 
     */
    public void setMultipleExecution() {
        rbSingleExec.setSelected(false);
        rbMultipleExec.setSelected(true);
        // This always runs switchExecutionType, which writes 30 into the interval field and
        // selects REPEAT_INDEFINITELY. A caller restoring a stored trigger must therefore call
        // this first and set interval, unit and repetition afterwards, or those values are
        // overwritten.
        switchExecutionType();
    }
    
    /**
     * 
     * @brief Set start calendar date
     * 
     * @param date      Start date
     */
    public void setStartCalendarDate(Date date) {
        startCalendar.setDate(date);
    } 
    
    /**
     * 
     * @brief Set end calendar date.
     * 
     * @param date      End date
     */
    public void setEndCalendarDate(Date date) {
        endCalendar.setDate(date);
    }
    
    /**
     * 
     * @brief Enable/Disable the single execution option.
     * 
     * @param enable    True or false
     */
    public void singleExecutionEnabled(boolean enable) {
        // Only the enabled state changes: a currently selected single radio stays selected, and
        // getExecutionType still reports SINGLE_EXEC.
        rbSingleExec.setEnabled(enable);
    }
       
    /**
     * 
     * @brief Set TaskProperties's interval value.
     * 
     * @param value Interval value
     */
    public void setIntervalValue(String value) {
        // No parsing or range check happens here; both happen only later in getTriggerInfo.
        intervalValue.setText(value);
    }
    
    /**
     * 
     * @brief Set interval time unit (SECONDS, MINUTES, ...).
     * 
     * @param index Unit index. 
     */
    public void setSelectedIntervalUnit(int index) {
        // The index follows the order of timeUnits, with 0 being SECONDS. It is the same value
        // getIntervalUnitCombo returns. JComboBox throws IllegalArgumentException for an index
        // below -1 or beyond the last entry.
        intervalUnitCombo.setSelectedIndex(index);
    }
    
    /**
     * 
     * @brief Select indefinite repetition type.
     * 
     * @param flag  True or false
     */
    public void setRpIndefinitelySelected(boolean flag) {
        // Selecting fires the item listener, which disables the count and end-date fields and
        // clears the count. Passing false to a radio inside a ButtonGroup leaves it selected, so
        // use another setter to change the choice.
        rbIndefinitely.setSelected(flag);
    }
    
    /**
     * @brief If true repetition type until is chosen, REPEAT_UNTIL is selected.
     * @param flag true or false
     */
    public void setRpUntilSelected(boolean flag) {
        // When the selection actually changes, switchRepeatType enables the end calendar and
        // disables and empties the count field.
        rbUntil.setSelected(flag);
    }
    
    /**
     * @brief If true repetition type Repeat_No is chosen, REPEAT_NO is selected. 
     * @param flag true or false
     */
    public void setRpRepeatNoSelected(boolean flag) {
        // When this radio becomes selected, switchRepeatType writes "1" into the count field, so
        // call setRpRepeatNoValue only after this setter.
        rbRepeatNo.setSelected(flag);
    }
    
    /**
     * @brief Set repetition value.
     * @param value Repetition value
     */
    public void setRpRepeatNoValue(String value) {
        repeatValue.setText(value);
    }
    
    /**
     * @brief Get repetition value.
     * @return  Repetition value
     */
    public String getRpRepeatNoValue() {
        // Returns the raw text. It is empty after REPEAT_INDEFINITELY, REPEAT_UNTIL or single
        // execution has been chosen, because each of those paths clears the field.
        return repeatValue.getText();
    }
    
    /**
     * @brief Get start calendar time in milliseconds.
     * @return  Start time
     */
    public long getStartCalendarTime() {
        // Milliseconds since the epoch; getTriggerInfo uses this as the trigger start and as the
        // base of the REPEAT_UNTIL check.
        return startCalendar.getDate().getTime();
    }
    
    /**
     * @brief Get end calendar time in milliseconds.
     * @return  Stop time
     */
    public long getEndCalendarTime() {
        return endCalendar.getDate().getTime();
    }
    
    /**
     * @brief Get execution type.
     * @return   Execution type
     */
    public EXEC_TYPE getExecutionType() {
        // Anything other than a selected single radio counts as multiple execution, including the
        // initial state where neither radio is chosen.
        if (rbSingleExec.isSelected()) {
            return EXEC_TYPE.SINGLE_EXEC;
        } else {
            return EXEC_TYPE.MULTIPLE_EXEC;
        }
    }
    
    /**
     * @brief Get repetition type.
     * @return  Repetition type
     */
    public REPETITION_TYPE getRepetitionType() {
        REPETITION_TYPE rpType;
        // Checked in this order with REPEAT_UNTIL as the fallback, so REPEAT_UNTIL is also
        // returned when the group has no selection, as after single execution cleared it.
        if (rbIndefinitely.isSelected()) {
            rpType = REPETITION_TYPE.REPEAT_INDEFINITELY;
        } else if (rbRepeatNo.isSelected()) {
            rpType = REPETITION_TYPE.REPEAT_NO;
        } else {
            rpType = REPETITION_TYPE.REPEAT_UNTIL;
        } 
        return rpType;
    }
    
    /**
     * @brief Get interval value.
     * @return  Interval value
     */
    public String getIntervalValue() {
        return intervalValue.getText();
    }
    
    /**
     * @brief Get interval combo box value.
     * @return  Interval combo value
     */
    public int getIntervalUnitCombo() {
        // Returns an index into timeUnits, or -1 when nothing is selected; getTriggerInfo converts
        // it with TimeUnit.from_int.
        return intervalUnitCombo.getSelectedIndex();
    }
    
    /**
     * @brief Set Delay Checkbox visible or not.
     * @param visible True ot false
     */
    public void setDelayCheckBoxVisible(boolean visible) {
        delayCheckbox.setVisible(visible);
    }
    
    /**
     * @brief Test ifGUI's checkbox is selected.
     * @return True or false
     */
    public boolean delayCheckBoxSelected() {
        return delayCheckbox.isSelected();
    }
    
    /**
     * 
     * @brief Switch TaskProperties's execution type: single or repetition.
     * 
     */
    private void switchExecutionType() {
        // The single branch disables the whole interval and repetition block; the other branch
        // re-enables it and loads default values.
        if(rbSingleExec.isSelected()) {
            repeatEnabled(false);
        } else {
            repeatEnabled(true);
        }       
    }
    
    /**
     * 
     * @brief Switch TaskProperties's repetition type: indefinitely, until or repeat N times.
     * 
     */
    private void switchRepeatType() {
        // Three independent ifs rather than else-ifs. Because repeatGroup allows at most one
        // selection, at most one branch runs. None runs once the group has been cleared, which
        // leaves the controls as repeatEnabled(false) set them.
        if(rbUntil.isSelected()) {           
            endCalendar.setEnabled(true);
            repeatValue.setEnabled(false);
            // Clearing the count keeps getRpRepeatNoValue empty outside REPEAT_NO mode.
            repeatValue.setText("");          
        }
        if(rbRepeatNo.isSelected()) {
            repeatValue.setEnabled(true); 
            // Any count typed earlier is replaced by 1 each time this mode is selected again.
            repeatValue.setText("1");           
            endCalendar.setEnabled(false);
        }
        if(rbIndefinitely.isSelected()) {  
            repeatValue.setEnabled(false);
            repeatValue.setText("");
            endCalendar.setEnabled(false);
        }
    }
    
    /**
     * 
     * @brief Enable/Disable scheduling controls.
     * 
     * @param s     True or false
     */
    private void repeatEnabled(boolean s) {
        // The interval row and the three repetition radios toggle together. The count field and
        // the end calendar are switched off only in the disabling branch, because enabling either
        // one depends on the repetition mode chosen next.
        intervalLabel.setEnabled(s);
        intervalValue.setEnabled(s);
        intervalUnitCombo.setEnabled(s);
        rbIndefinitely.setEnabled(s);
        rbRepeatNo.setEnabled(s);
        rbUntil.setEnabled(s);
        if (s) {
            startLabel.setText(Translator.instance().getTranslation("START_DATE"));
            intervalValue.setText("30");
            // Selecting REPEAT_INDEFINITELY fires its listener if it was not already selected, and
            // switchRepeatType then disables the count and end-date fields. The unit combo keeps
            // its current index, which is 0 after an earlier switch to single execution.
            rbIndefinitely.setSelected(s);
        } else {
            // In single mode the start date is the one run time, so the label shows the
            // EXECUTION_DATE translation instead of START_DATE.
            startLabel.setText(Translator.instance().getTranslation("EXECUTION_DATE"));
            intervalValue.setText("");
            repeatValue.setText("");
            intervalUnitCombo.setSelectedIndex(0);
            // The deselect events from clearSelection reach switchRepeatType, which matches no
            // branch. The explicit disabling of the count field and end calendar below is what
            // actually turns them off.
            repeatGroup.clearSelection();
            repeatValue.setEnabled(s);
            endCalendar.setEnabled(s);
        }
    }
    
    /**
     * 
     * @brief Collect user-selected trigger's properties (start time, end time, repetition, interval).
     * 
     * @param taskName  Task name
     * @param taskType  Task type
     * @param print     Whether validation errors are shown in a dialog
     * @return  Trigger data, or the default trigger info if validation fails
     */
    public BaseTriggerInfo getTriggerInfo(String taskName, TaskType taskType,boolean print) {
        // Each failed check optionally shows a translated error dialog when print is true and
        // returns BaseTriggerInfo.defaultBaseTriggerInfo. A successful call returns this new
        // object instead, so callers can detect failure by receiving that shared instance.
        BaseTriggerInfo triggerData = new BaseTriggerInfo();
        TimeIntervalInfo interval;
        int stop;
        long start;
        long end;
        // The start time is recorded for both modes.
        start = getStartCalendarTime();
        triggerData.setStartTime(start);
        // taskName and taskType are dereferenced with equals below, so both must be non-null for
        // multiple execution; single execution never reads them.
        if(!getExecutionType().equals(BeanSchedulerExecution.EXEC_TYPE.SINGLE_EXEC)) {
            //MULTIPLE EXECUTION
            interval = new TimeIntervalInfo();
            try {
                String intervalValValue = getIntervalValue();
                // An empty field is caught before parsing and gets the EMPTY_INPUT message. Any
                // other parse failure, such as digits beyond Integer.MAX_VALUE, is reported as a
                // number that is too large.
                if (intervalValValue.isEmpty()) {
                    if (print) {
                        IHVOptionPane.showMessageDialog(this,Translator.instance().getTranslation("EMPTY_INPUT"),
                                Translator.instance().getTranslation("ERROR"),javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                    return BaseTriggerInfo.defaultBaseTriggerInfo;
                }
                // stop holds the interval count in the chosen unit, not a stop time.
                stop = Integer.parseInt(intervalValValue);
            } catch (NumberFormatException numberFormatException) {
                if (print) {
                    IHVOptionPane.showMessageDialog(this,Translator.instance().getTranslation("ERROR_NUMBER_TOO_LARGE"),
                            Translator.instance().getTranslation("ERROR"),javax.swing.JOptionPane.ERROR_MESSAGE);
                }
                return BaseTriggerInfo.defaultBaseTriggerInfo;
            }
            // Zero and negative interval counts are rejected before any unit conversion.
            if(stop < 1) {
                LOGGER.log(Level.SEVERE,"Repeat counts must be greather then 0");
                if (print) {
                    IHVOptionPane.showMessageDialog(this,Translator.instance().getTranslation("ERROR_POSITIVE_VALUE"),
                            Translator.instance().getTranslation("ERROR"),javax.swing.JOptionPane.ERROR_MESSAGE);
                }
                return BaseTriggerInfo.defaultBaseTriggerInfo;
            }
            interval.setValue(stop);
            interval.setUnit(TimeUnit.from_int(getIntervalUnitCombo()));
            // Converts to milliseconds. The long cast makes the multiplication by 1000 happen in
            // 64-bit arithmetic, so 3,000,000 seconds becomes 3,000,000,000 ms without int
            // overflow.
            long realInterval = ((long) TimeIntervalUtils.getSecondsFromTimeInterval(interval.getTimeInterval()) * 1000); 
            // Task-specific floors are checked before the general one. Here the task is recognised
            // by its name string, not its type. IP_CHECK_INTERVAL_MIN_VALUE is 30*60*1000 =
            // 1,800,000 ms, so an interval of 1,740,000 ms is refused with the IP/MAC message.
            if (taskName.equals("IP_MAC_PAIRS_CHECKING") && realInterval < BeanSchedulerExecution.IP_CHECK_INTERVAL_MIN_VALUE) {
                LOGGER.log(Level.SEVERE,"For IP MAC check task interval value must not be less than 30 minutes");
                if (print) {
                    IHVOptionPane.showMessageDialog(this,Translator.instance().getTranslation("ERROR_INTERVAL_VALUE_FOR_IP_MAC_CHECK"),
                            Translator.instance().getTranslation("ERROR"),javax.swing.JOptionPane.ERROR_MESSAGE);
                }
                return BaseTriggerInfo.defaultBaseTriggerInfo;
            }
            // SAVEIHP needs at least 60*60*1000 = 3,600,000 ms. A 2,700,000 ms interval would pass
            // the general floor but is refused here.
            if (taskType.equals(TaskType.SAVEIHP) && realInterval < BeanSchedulerExecution.SAVE_IHP_INTERVAL_MIN_VALUE) {
                LOGGER.log(Level.SEVERE,"For Save IHP task interval value must not be less than 60 minutes");
                if (print) {
                    IHVOptionPane.showMessageDialog(this,Translator.instance().getTranslation("ERROR_INTERVAL_VALUE_FOR_SAVE_IHP"),
                            Translator.instance().getTranslation("ERROR"),javax.swing.JOptionPane.ERROR_MESSAGE);
                }
                return BaseTriggerInfo.defaultBaseTriggerInfo;
            }
            // The general floor is 30,000 ms. Both task-specific floors are higher, so only tasks
            // other than those two can fail at this check.
            if (realInterval < BeanSchedulerExecution.INTERVAL_MIN_VALUE) {
                LOGGER.log(Level.SEVERE,"Interval value must not be less then 30 seconds");
                if(print) {
                    IHVOptionPane.showMessageDialog(this,Translator.instance().getTranslation("ERROR_INTERVAL_VALUE"),
                            Translator.instance().getTranslation("ERROR"),javax.swing.JOptionPane.ERROR_MESSAGE);
                }
                return BaseTriggerInfo.defaultBaseTriggerInfo;
            }
            // The interval is stored before the repetition branch, but a later failure still
            // returns the default object, never this partly filled one.
            triggerData.setInterval(interval);
            REPETITION_TYPE rptype = getRepetitionType();
            if (rptype.equals(BeanSchedulerExecution.REPETITION_TYPE.REPEAT_INDEFINITELY) 
                    || rptype.equals(BeanSchedulerExecution.REPETITION_TYPE.REPEAT_UNTIL)) {
                // Open-ended and end-dated repetition both store a repeat count of -1; only
                // REPEAT_NO stores a positive count.
                triggerData.setRepeatCount(-1);
                if (rptype.equals(BeanSchedulerExecution.REPETITION_TYPE.REPEAT_UNTIL) ) {
                    end = getEndCalendarTime();
                    // The end must lie strictly after start plus one interval. With start 10:00
                    // and a 1,800,000 ms interval, an end of exactly 10:30 is refused and 10:31 is
                    // accepted.
                    if (end <= (start + realInterval)) {
                        LOGGER.log(Level.SEVERE,"There must be at least one interval between start time and end time");
                        if (print) {
                            IHVOptionPane.showMessageDialog(this,Translator.instance().getTranslation("START_END_INCONSISTENCY_ERROR"),
                                    Translator.instance().getTranslation("ERROR"),javax.swing.JOptionPane.ERROR_MESSAGE);
                        }
                        return BaseTriggerInfo.defaultBaseTriggerInfo;
                    }
                    triggerData.setEndTime(end);
                } else {
                    // Indefinite repetition stores an end time of 0.
                    triggerData.setEndTime(0);
                }
            } else {
                    int r;
                    try {
                        // This branch covers REPEAT_NO, the only choice left when neither of the
                        // other two modes applies.
                        r = Integer.parseInt(getRpRepeatNoValue());
                    } catch (NumberFormatException numberFormatException) {
                        if (print) {
                            // The message is chosen by re-reading the field: empty text means
                            // nothing was entered, and anything else is treated as too large.
                            IHVOptionPane.showMessageDialog(this,Translator.instance().getTranslation(getRpRepeatNoValue().isEmpty() ? "EMPTY_INPUT" : "ERROR_NUMBER_TOO_LARGE"),
                            Translator.instance().getTranslation("ERROR"),javax.swing.JOptionPane.ERROR_MESSAGE);
                        }
                        return BaseTriggerInfo.defaultBaseTriggerInfo;
                    }
                    // Zero and negative counts are refused, so a stored count is always at least
                    // 1.
                    if (r < 1) {
                        LOGGER.log(Level.SEVERE,"Repeat counts must be greather then 0");
                        if (print) {
                            IHVOptionPane.showMessageDialog(this,Translator.instance().getTranslation("ERROR_POSITIVE_VALUE"),
                            Translator.instance().getTranslation("ERROR"),javax.swing.JOptionPane.ERROR_MESSAGE);
                        }
                        return BaseTriggerInfo.defaultBaseTriggerInfo;
                    }
                    triggerData.setRepeatCount(r);
                }
            } else {
                // Single execution stores end time 0, the shared default interval and a repeat
                // count of 0, so the start time is the only user value in the result.
                triggerData.setEndTime(0);
                triggerData.setInterval(TimeIntervalInfo.defaultTimeInterval);
                triggerData.setRepeatCount(0);
            }
        return triggerData;
    } 
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JCheckBox delayCheckbox;
    /**
     * Enabled only while REPEAT_UNTIL is selected, and read only on that path of getTriggerInfo.
     */
    private org.freixas.jcalendar.JCalendarCombo endCalendar;
    private javax.swing.JPanel execTypePanel;
    /**
     * Holds the single and multiple execution radios; at most one is selected, and initially
     * neither is.
     */
    private javax.swing.ButtonGroup executionGroup;
    private com.renvaza.common.components.beans.BeanSeparator executionSeparator;
    private javax.swing.JLabel filler;
    private javax.swing.Box.Filler filler2;
    private javax.swing.JLabel intervalLabel;
    private javax.swing.JComboBox<String> intervalUnitCombo;
    /**
     * Holds "30" right after switching to multiple execution and is empty after switching to
     * single execution.
     */
    private javax.swing.JTextField intervalValue;
    private javax.swing.JRadioButton rbIndefinitely;
    private javax.swing.JRadioButton rbMultipleExec;
    private javax.swing.JRadioButton rbRepeatNo;
    private javax.swing.JRadioButton rbSingleExec;
    private javax.swing.JRadioButton rbUntil;
    /**
     * Holds the three repetition radios and is cleared entirely when single execution is chosen.
     */
    private javax.swing.ButtonGroup repeatGroup;
    /**
     * Enabled and reset to "1" only in REPEAT_NO mode, otherwise emptied.
     */
    private javax.swing.JTextField repeatValue;
    private com.renvaza.common.components.beans.BeanSeparator repetitionSeparator;
    private org.freixas.jcalendar.JCalendarCombo startCalendar;
    /**
     * Its text switches between the START_DATE and EXECUTION_DATE translations as the execution
     * type changes.
     */
    private javax.swing.JLabel startLabel;
    // End of variables declaration//GEN-END:variables
    
}
