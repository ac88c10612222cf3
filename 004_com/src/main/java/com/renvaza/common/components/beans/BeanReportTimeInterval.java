/*
 * Builds a report time-interval picker in which the start and the stop are each either an absolute
 * date from a calendar combo or a relative count with a unit, and encodes each as a string. Radio
 * listeners and the set methods all end in sensitiveEndTimeButtons or the stop handlers, which
 * swap which input fields are shown. A relative start forces the stop to be relative too and
 * relabels it. After registerComponents links an outside text field and combo box, each radio
 * change also runs checkChoice, which zeroes and disables those two while both ends are absolute
 * and restores them otherwise.
 */
package com.renvaza.common.components.beans;

import com.renvaza.common.components.textEditor.IntegerDocument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BeanReportTimeInterval extends JPanel {

    /**
     * Unit names in the index order that getStartTime and getStopTime append and that
     * setRelativeStart and setRelativeStop accept; with seven entries the appended index is a
     * single digit from 0 to 6.
     */
    private final String[] timeUnits = {"SECONDS", "MINUTES","HOURS","DAYS","WEEKS","MONTHS","YEARS"};
    /**
     * Stop relative labels copied into hiddenLabels: entry 0 is shown while the start is absolute,
     * entry 1 while the start is relative.
     */
    private final String[] END_RELATIVE_LABELS = {"RELATIVE_BEFORE_REPORT_CREATION", "DURATION"};

    //---------------------------------------------------------------------------------
    //  --- Private members
    //---------------------------------------------------------------------------------    
    private JTextField tf;
    /**
     * Outside controls linked by registerComponents together with tf; checkChoice uses them
     * without a null check, so it is only run once scheduling is true.
     */
    private JComboBox comboBox;
    /**
     * Text of the linked field kept while checkChoice holds it at "0", so it can be put back when
     * either end turns relative.
     */
    private String savedValue;
    /**
     * True while the linked field is forced to "0"; it keeps a second both-absolute pass from
     * saving "0" over the real value.
     */
    private boolean changed = false;
    /**
     * Makes the empty-or-zero to "1" default in checkChoice apply only on its first pass with a
     * relative end.
     */
    private boolean firstTime = true;
    /**
     * Set only by registerComponents; every checkChoice call is gated on it.
     */
    private boolean scheduling = false;

    //---------------------------------------------------------------------------------
    //  --- III
    //---------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------
    //  --- Constructors / Destructor / Initialization
    //---------------------------------------------------------------------------------
    public BeanReportTimeInterval()
    {
        initComponents();
        scheduling = false;
  
        // getStartTime and getStopTime call getDate().getTime() on these calendars with no null
        // check, so null dates are turned off here.
        startCalendar.setNullAllowed(false);
        stopCalendar.setNullAllowed(false);

        // setSelected fires no action event, so the radio listeners do not run here and the
        // relative fields are hidden by hand below.
        startAbsoluteChoice.setSelected(true);
        stopAbsoluteChoice.setSelected(true);

        startRelativeTime.setVisible(false);
        startRelativeUnit.setVisible(false);
        stopRelativeTime.setVisible(false);
        stopRelativeUnit.setVisible(false);

        // Hands each key typed into the start count to this panel's own processEvent, so key
        // listeners on the panel also receive it; the stop count has no such listener.
        startRelativeTime.addKeyListener(
            new KeyAdapter()
            {
                public void keyTyped(KeyEvent evt)
                {
                    processEvent(evt);
                }
            }
        );


    } // end of BeanReportTimeInterval()

    /**
     * Turns on scheduling mode: keeps the linked field's current text as savedValue and stores
     * both controls for checkChoice. Radio changes made before this call leave the linked controls
     * untouched.
     */
    public void registerComponents(JTextField tf1, JComboBox comboBox1)
    {
        scheduling = true;
        savedValue = tf1.getText();
        this.tf = tf1;
        this.comboBox = comboBox1;

    } // end of registerComponents()
    //---------------------------------------------------------------------------------
    //  --- IV
    //---------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------
    //  --- Private methods and functions
    //---------------------------------------------------------------------------------
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        startTimeGroup = new javax.swing.ButtonGroup();
        stopTimeGroup = new javax.swing.ButtonGroup();
        startAbsoluteChoice = new javax.swing.JRadioButton();
        startCalendar = new org.freixas.jcalendar.JCalendarCombo();
        startRelativeChoice = new javax.swing.JRadioButton();
        startRelativeTime = new javax.swing.JTextField();
        startRelativeUnit = new javax.swing.JComboBox<String>();
        stopAbsoluteChoice = new javax.swing.JRadioButton();
        stopCalendar = new org.freixas.jcalendar.JCalendarCombo();
        stopRelativeChoice = new javax.swing.JRadioButton();
        stopRelativeTime = new javax.swing.JTextField();
        stopRelativeUnit = new javax.swing.JComboBox<String>();
        hiddenLabels = new javax.swing.JComboBox<String>();

        // Grid rows are 0 start absolute, 1 start relative, 3 stop absolute, 4 stop relative;
        // column 0 holds the radio, column 1 the calendar (spanning two columns) or the count,
        // column 2 the unit.
        setLayout(new java.awt.GridBagLayout());

        startTimeGroup.add(startAbsoluteChoice);
        startAbsoluteChoice.setText("ABSOLUTE_POINT_IN_TIME");
        startAbsoluteChoice.setName("StartTimeAbsolute"); // NOI18N
        startAbsoluteChoice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startAbsoluteChoiceActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(startAbsoluteChoice, gridBagConstraints);

        startCalendar.setName("StartCalendar");   
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(startCalendar, gridBagConstraints);

        startTimeGroup.add(startRelativeChoice);
        startRelativeChoice.setText("RELATIVE_BEFORE_REPORT_CREATION");
        startRelativeChoice.setName("StartTimeRelative"); // NOI18N
        startRelativeChoice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startRelativeChoiceActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(startRelativeChoice, gridBagConstraints);

        startRelativeTime.setDocument(new IntegerDocument());
        startRelativeTime.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
        startRelativeTime.setName("StartTime"); // NOI18N
        startRelativeTime.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(startRelativeTime, gridBagConstraints);

        // The combo index follows timeUnits, and that index is what the getters encode.
        startRelativeUnit.setModel(new javax.swing.DefaultComboBoxModel<String>(timeUnits.clone()));
        startRelativeUnit.setName("StartTimeUnit"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(startRelativeUnit, gridBagConstraints);

        stopTimeGroup.add(stopAbsoluteChoice);
        stopAbsoluteChoice.setText("ABSOLUTE_POINT_IN_TIME");
        stopAbsoluteChoice.setName("StopTimeAbsolute"); // NOI18N
        stopAbsoluteChoice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopAbsoluteChoiceActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(stopAbsoluteChoice, gridBagConstraints);

        stopCalendar.setName("StopCalendar");   
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(stopCalendar, gridBagConstraints);

        stopTimeGroup.add(stopRelativeChoice);
	stopRelativeChoice.setText(END_RELATIVE_LABELS[0]);
	stopRelativeChoice.setName("StopTimeRelative"); // NOI18N
        stopRelativeChoice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopRelativeChoiceActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(stopRelativeChoice, gridBagConstraints);

        stopRelativeTime.setDocument(new IntegerDocument());
        stopRelativeTime.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
        stopRelativeTime.setMinimumSize(new java.awt.Dimension(80, 20));
        stopRelativeTime.setName("StopTime"); // NOI18N
        stopRelativeTime.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(stopRelativeTime, gridBagConstraints);

        stopRelativeUnit.setModel(new javax.swing.DefaultComboBoxModel<String>(timeUnits.clone()));
        stopRelativeUnit.setName("StopTimeUnit"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(stopRelativeUnit, gridBagConstraints);
	
	// Invisible combo kept only as a store for the two stop relative labels, which
	// sensitiveEndTimeButtons reads by index.
	hiddenLabels.setModel(new javax.swing.DefaultComboBoxModel<String>(END_RELATIVE_LABELS.clone()));
	hiddenLabels.setVisible(false);
	
	gridBagConstraints = new  java.awt.GridBagConstraints();
	add(hiddenLabels, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void startAbsoluteChoiceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startAbsoluteChoiceActionPerformed
        sensitiveEndTimeButtons();
    }//GEN-LAST:event_startAbsoluteChoiceActionPerformed

    private void startRelativeChoiceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startRelativeChoiceActionPerformed
        sensitiveEndTimeButtons();
    }//GEN-LAST:event_startRelativeChoiceActionPerformed

    /**
     * With both ends absolute it saves the linked text once, disables both controls and writes
     * "0". Otherwise it restores the saved text, on the first such pass turns an empty or "0"
     * value into "1", and re-enables the controls. Example: field "5" and both ends absolute gives
     * "0" with "5" saved; switching the stop to relative puts "5" back.
     */
    private void checkChoice()
    {
        
        if (startAbsoluteChoice.isSelected() && stopAbsoluteChoice.isSelected())
        {

            if (!changed)
            {
                savedValue = tf.getText();
            } // end of if ()
            changed = true;
            tf.setEnabled(false);
            comboBox.setEnabled(false);
            tf.setText("0");
        } // end of if ()
        else
        {
            if (changed)
            {
                tf.setText(savedValue);
                changed = false;
            } // end of if ()
            if (firstTime)
            {
                // Null, empty or "0" becomes "1" here, and only once per panel because firstTime
                // is cleared next.
                if (tf.getText() == null || tf.getText().length() == 0 || "0".equals(tf.getText()))
                {
                    tf.setText("1");
                } // end of if ()
                firstTime = false;
            } // end of if ()
            tf.setEnabled(true);
            comboBox.setEnabled(true);
        } // end of else
        
    } // end of checkChoice()

    /**
     * Runs checkChoice first when scheduling, then lays out by the start choice. An absolute start
     * shows its calendar, re-enables the stop absolute radio and restores label 0, but leaves the
     * stop choice as it was. A relative start hides both calendars, forces the stop to relative,
     * disables the stop absolute radio and shows label 1.
     */
    private void sensitiveEndTimeButtons() {
        if (scheduling)
        {
            checkChoice();
        } // end of if ()
        if (startAbsoluteChoice.isSelected())
        {

            startRelativeTime.setVisible(false);
            startRelativeUnit.setVisible(false);
            startCalendar.setVisible(true);

            stopAbsoluteChoice.setEnabled(true);
	    stopRelativeChoice.setText(hiddenLabels.getItemAt(0));
        }
        else if (startRelativeChoice.isSelected())
        {
            startRelativeTime.setVisible(true);
            startRelativeUnit.setVisible(true);


            startCalendar.setVisible(false);
            stopCalendar.setVisible(false);
             stopRelativeTime.setVisible(true);
            stopRelativeUnit.setVisible(true);

            // setSelected fires no action event, so the stop handler does not run; that is why the
            // stop fields are made visible above.
            stopRelativeChoice.setSelected(true);

            stopAbsoluteChoice.setEnabled(false);
	    stopRelativeChoice.setText(hiddenLabels.getItemAt(1));

        } // end of else
        

    }

    /**
     * Shows the stop calendar and hides the stop count and unit when the stop absolute radio is
     * picked; checkChoice runs first when scheduling.
     */
    private void stopAbsoluteChoiceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stopAbsoluteChoiceActionPerformed
        if (scheduling)
        {
            checkChoice();
        } // end of if ()
        if (stopAbsoluteChoice.isSelected())
        {
            stopRelativeTime.setVisible(false);
            stopRelativeUnit.setVisible(false);
            stopCalendar.setVisible(true);
        }
    }//GEN-LAST:event_stopAbsoluteChoiceActionPerformed

    /**
     * Mirror of the stop absolute handler: shows the stop count and unit and hides the stop
     * calendar.
     */
    private void stopRelativeChoiceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stopRelativeChoiceActionPerformed
        if (scheduling)
        {
            checkChoice();
        } // end of if ()
        if (stopRelativeChoice.isSelected()) {
            stopRelativeTime.setVisible(true);
            stopRelativeUnit.setVisible(true);
            stopCalendar.setVisible(false);
        }
    }//GEN-LAST:event_stopRelativeChoiceActionPerformed

    /**
     * True only when both ends are absolute, the same condition under which checkChoice writes "0"
     * into the linked field.
     */
    public boolean allowZero()
    {
        if (startAbsoluteChoice.isSelected() && stopAbsoluteChoice.isSelected())
        {
            return true;
        }
        return false;
    } // end of allowZero()

    /**
     * A relative start gives "R" + count + unit index, e.g. count 15 with HOURS (index 2) gives
     * "R152"; an absolute start gives "A" + the calendar date in epoch milliseconds.
     */
    public String getStartTime()
    {
        String startTime = null;
        if (startRelativeChoice.isSelected())
        {
            // Ist Integer?
            try
            {
                // The parse only validates the text; a blank count or one outside the int range
                // throws and leaves the result null.
                Integer.parseInt(startRelativeTime.getText());
                startTime = "R" + startRelativeTime.getText();
                int j = startRelativeUnit.getSelectedIndex();
                startTime += j;
            }
            catch (NumberFormatException ex)
            {
                // keine Zahl
            }
        }
        else
        {
            startTime = "A" + Long.toString(startCalendar.getDate().getTime());
        }
        return startTime;
    } // end of getStartTime()

    /**
     * Same encoding as getStartTime, applied to the stop end; null when the relative stop count is
     * not a parseable int.
     */
    public String getStopTime()
    {
        String stopTime = null;
        if (stopRelativeChoice.isSelected())
        {

            // Ist Integer?
            try
            {
                Integer.parseInt(stopRelativeTime.getText());
                stopTime = "R" + stopRelativeTime.getText();
                int j = stopRelativeUnit.getSelectedIndex();
                stopTime += j;

            }
            catch (NumberFormatException ex)
            {
                // keine Zahl
            }
        }
        else
        {
            stopTime = "A" + Long.toString(stopCalendar.getDate().getTime());
        }
        return stopTime;
    } // end of getStopTime()

    /**
	 * @param absStart - absolute Anfangszeit
	 */
    public void setAbsoluteStart(Date absStart)
    {
        // Selects the absolute start by hand and sets its date; the closing
        // sensitiveEndTimeButtons call runs checkChoice when scheduling and restores stop label 0,
        // leaving the stop choice unchanged.
        startAbsoluteChoice.setSelected(true);
        startRelativeChoice.setSelected(false);
        startRelativeTime.setVisible(false);
        startRelativeUnit.setVisible(false);
        startCalendar.setVisible(true);

        stopAbsoluteChoice.setEnabled(true);
        startCalendar.setDate(absStart);
        sensitiveEndTimeButtons();
    } // end of setAbsoluteStart()

    /**
     * Puts the start in relative mode with count relStart and unit index idx. The closing
     * sensitiveEndTimeButtons call forces the stop to relative, so an absolute stop set earlier is
     * overridden; set the start before the stop.
     */
    public void setRelativeStart(int relStart, int idx)
    {

        startRelativeTime.setVisible(true);
        startRelativeUnit.setVisible(true);

        startCalendar.setVisible(false);
        stopCalendar.setVisible(false);
	stopRelativeTime.setVisible(true);
	stopRelativeUnit.setVisible(true);

        startRelativeChoice.setSelected(true);

        stopAbsoluteChoice.setEnabled(false);

        startRelativeTime.setText(relStart + "");
        // Each case selects the index it matches; an idx outside 0 to 6 leaves the unit selection
        // unchanged.
        switch (idx)
        {
            case 0:
                startRelativeUnit.setSelectedIndex(0);
                break;
            case 1:
                startRelativeUnit.setSelectedIndex(1);
                break;
            case 2:
                startRelativeUnit.setSelectedIndex(2);
                break;
            case 3:
                startRelativeUnit.setSelectedIndex(3);
                break;
            case 4:
                startRelativeUnit.setSelectedIndex(4);
                break;
            case 5:
                startRelativeUnit.setSelectedIndex(5);
                break;
            case 6:
                startRelativeUnit.setSelectedIndex(6);
                break;
        }
        sensitiveEndTimeButtons();
    } // end of setRelativStart()

    /**
     * Puts the stop in relative mode with count relStop and unit index idx, using the same idx
     * rule as setRelativeStart.
     */
    public void setRelativeStop(int relStop, int idx)
    {

        stopRelativeTime.setVisible(true);
        stopRelativeUnit.setVisible(true);

        stopCalendar.setVisible(false);

        stopRelativeChoice.setSelected(true);

        stopRelativeTime.setText(relStop + "");
        switch (idx)
        {
            case 0:
                stopRelativeUnit.setSelectedIndex(0);
                break;
            case 1:
                stopRelativeUnit.setSelectedIndex(1);
                break;
            case 2:
                stopRelativeUnit.setSelectedIndex(2);
                break;
            case 3:
                stopRelativeUnit.setSelectedIndex(3);
                break;
            case 4:
                stopRelativeUnit.setSelectedIndex(4);
                break;
            case 5:
                stopRelativeUnit.setSelectedIndex(5);
                break;
            case 6:
                stopRelativeUnit.setSelectedIndex(6);
                break;
        }
        sensitiveEndTimeButtons();
    } // end of setRelativeStop()


    /**
     * Selects the absolute stop and sets its date. If the start is relative, the closing
     * sensitiveEndTimeButtons call selects the stop relative radio again and hides the calendar,
     * so the stop stays relative with the date only stored.
     */
    public void setAbsoluteStop(Date absStop)
    {
        stopAbsoluteChoice.setSelected(true);
        stopRelativeChoice.setSelected(false);
        stopRelativeTime.setVisible(false);
        stopRelativeUnit.setVisible(false);
        stopCalendar.setVisible(true);
        stopCalendar.setDate(absStop);
        sensitiveEndTimeButtons();
    } // end of setAbsoluteStop()


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup startTimeGroup;
    /**
     * The start pair and the stop pair of radios each sit in one of these groups, so only one
     * radio of each pair is selected.
     */
    private javax.swing.ButtonGroup stopTimeGroup;
    private javax.swing.JRadioButton startAbsoluteChoice;
    private org.freixas.jcalendar.JCalendarCombo startCalendar;
    private javax.swing.JRadioButton startRelativeChoice;
    private javax.swing.JTextField startRelativeTime;
    private javax.swing.JComboBox<String> startRelativeUnit;
    private javax.swing.JRadioButton stopAbsoluteChoice;
    private org.freixas.jcalendar.JCalendarCombo stopCalendar;
    private javax.swing.JRadioButton stopRelativeChoice;
    private javax.swing.JTextField stopRelativeTime;
    private javax.swing.JComboBox<String> stopRelativeUnit;
    private javax.swing.JComboBox<String> hiddenLabels;
   // End of variables declaration//GEN-END:variables

}
