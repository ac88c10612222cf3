/*
 * Builds a Swing form that sets the timing of a fixed-period report schedule, and hands its values
 * to callers as plain ints, combo indices and a Date. The constructor trims the repeat-unit model,
 * initComponents lays out every child on one outer GridBagLayout, and then the date combo is
 * configured. The getters and setters only read or write those children, so no schedule value is
 * held in a separate field. The timeUnits names feed three unit combos: offset and duration each
 * get their own seven-entry copy, while the repeat combo uses restrictedUnits, which lacks the
 * first entry. Repeat-unit indices are therefore shifted by one against the other two, and every
 * numeric getter returns -1 for text it cannot parse.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.Arrow;
import com.renvaza.common.components.textEditor.IntegerDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.freixas.jcalendar.JCalendarCombo;

public class PanelReportFixedPeriod extends javax.swing.JPanel {

    /**
     * Unit names in index order 0 to 6. The offset and duration combos use these positions
     * directly, so index 4 is "WEEKS" there; reordering the array changes the meaning of every
     * unit index the getters return and the setters accept.
     */
    private final String[] timeUnits = new String[]{
        "SECONDS", "MINUTES", "HOURS", "DAYS", "WEEKS", "MONTHS", "YEARS"
    };
    
    // repetition units without "SECONDS"
    DefaultComboBoxModel restrictedUnits=new DefaultComboBoxModel(timeUnits);

    public PanelReportFixedPeriod() 
    {
        // Drops "SECONDS" before initComponents hands this model to repeatUnits. The
        // DefaultComboBoxModel array constructor copies the elements into its own list, so
        // timeUnits keeps all seven names for the offset and duration combos.
        restrictedUnits.removeElementAt(0);
        
        initComponents();
        setOpaque(true);
        // Must run after initComponents, because dateStartChoice is only created there; calling it
        // earlier would throw a NullPointerException.
        dateStartChoice.setNullAllowed(false);
    }

    private Arrow arrow1;
    private Arrow arrow2;
    private Arrow arrow3;
    /**
     * Holds the first execution date; getStartDate and setStartDate go straight to this combo.
     */
    private JCalendarCombo dateStartChoice;
    private Arrow duration1Arrow;
    private JSeparator duration1Sep;
    private Arrow duration2Arrow;
    private JSeparator duration2Sep;
    /**
     * Duration amount as text; getDurationValue parses it, and its unit comes from durationUnits,
     * which uses full-list indices.
     */
    private JTextField durationInterval;
    private JLabel durationLabel;
    private JComboBox durationUnits;
    private JSeparator exec1Sep;
    private JSeparator exec2Sep;
    private JSeparator exec3Sep;
    private JPanel firstExePanel;
    private JLabel firstExecLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JTextField offsetField;
    private JLabel offsetLabel;
    private JPanel offsetPanel;
    /**
     * Despite its name, holds the duration caption, amount field and unit combo, and sits at the
     * top of the grid.
     */
    private JPanel offsetPanel1;
    private JComboBox offsetUnits;
    private Arrow repeat1Arrow;
    private Arrow repeat2Arrow;
    /**
     * Repeat amount as text; its unit comes from repeatUnits, which counts in the six-entry
     * restricted list.
     */
    private JTextField repeatInterval;
    private JLabel repeatLabel;
    private JPanel repeatPanel;
    private JComboBox repeatUnits;
    private JLabel report1Label;
    private JLabel report2Label;
    private JLabel report3Label;

    /**
     * Creates every child and places it on the outer grid. The duration panel sits in row 0, the
     * three report labels step down and right at (0,2), (7,4) and (10,6), and the first execution
     * and repeat panels share row 10 at the bottom. Each add call gets a fresh GridBagConstraints,
     * so no setting carries over from one component to the next.
     */
    private void initComponents() {

        firstExePanel = new JPanel();
        dateStartChoice = new JCalendarCombo(3, false);
        firstExecLabel = new JLabel();
        repeatPanel = new JPanel();
        repeatLabel = new JLabel();
        repeatInterval = new JTextField();
        repeatUnits = new JComboBox();
        offsetPanel = new JPanel();
        offsetLabel = new JLabel();
        offsetField = new JTextField();
        offsetUnits = new JComboBox();
        arrow1 = new Arrow();
        report1Label = new JLabel();
        report2Label = new JLabel();
        report3Label = new JLabel();
        exec3Sep = new JSeparator();
        exec1Sep = new JSeparator();
        exec2Sep = new JSeparator();
        arrow2 = new Arrow();
        arrow3 = new Arrow();
        repeat2Arrow = new Arrow();
        offsetPanel1 = new JPanel();
        durationLabel = new JLabel();
        durationInterval = new JTextField();
        durationUnits = new JComboBox();
        duration1Arrow = new Arrow();
        duration2Arrow = new Arrow();
        duration1Sep = new JSeparator();
        duration2Sep = new JSeparator();
        repeat1Arrow = new Arrow();
        jLabel1=new JLabel();
        jLabel2=new JLabel();
        jLabel3=new JLabel();

        setLayout(new GridBagLayout());

        firstExePanel.setOpaque(false);
        firstExePanel.setLayout(new GridBagLayout());
        // Passing null clears any explicitly set size, so the combo reports the sizes its own UI
        // computes.
        dateStartChoice.setMaximumSize(null);
        dateStartChoice.setMinimumSize(null);
        dateStartChoice.setPreferredSize(null);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        firstExePanel.add(dateStartChoice, gridBagConstraints);

        firstExecLabel.setText("FIRST_EXECUTION");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        firstExePanel.add(firstExecLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        add(firstExePanel, gridBagConstraints);

        // Minimum and preferred size are both pinned to 120 by 39, so GridBagLayout gets the same
        // size whether it lays out at preferred or at minimum size; offsetPanel and offsetPanel1
        // use the same pair.
        repeatPanel.setMinimumSize(new Dimension(120, 39));
        repeatPanel.setOpaque(false);
        repeatPanel.setPreferredSize(new Dimension(120, 39));
        repeatPanel.setLayout(new GridBagLayout());

        repeatLabel.setText("SCHEDULE_INTERVAL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        repeatPanel.add(repeatLabel, gridBagConstraints);

        repeatInterval.setColumns(4);
        // The document is installed before the text is set because setDocument replaces the
        // field's model; setting "1" first would put it into the old document, which is then
        // dropped.
        repeatInterval.setDocument(new IntegerDocument());
        repeatInterval.setText("1");
        repeatInterval.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                repeatIntervalActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        repeatPanel.add(repeatInterval, gridBagConstraints);

        repeatUnits.setModel(restrictedUnits);
        // Index 3 of the six-entry list is "WEEKS" (MINUTES 0, HOURS 1, DAYS 2, WEEKS 3), so the
        // repeat starts as 1 WEEKS together with the text set above.
        repeatUnits.setSelectedIndex(3);
        repeatUnits.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                repeatUnitsActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        repeatPanel.add(repeatUnits, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(repeatPanel, gridBagConstraints);

        offsetPanel.setMinimumSize(new Dimension(120, 39));
        offsetPanel.setOpaque(false);
        offsetPanel.setPreferredSize(new Dimension(120, 39));
        offsetPanel.setLayout(new GridBagLayout());

        offsetLabel.setText("EXECTUION_OFFSET");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        offsetPanel.add(offsetLabel, gridBagConstraints);

        offsetField.setColumns(4);
        offsetField.setDocument(new IntegerDocument());
        offsetField.setText("1");
        offsetField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                offsetFieldActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        offsetPanel.add(offsetField, gridBagConstraints);

        // Gets its own model over a cloned array, so the offset list keeps all seven units and is
        // independent of the repeat model. Index 4 selects "WEEKS", making the default offset 1
        // WEEKS.
        offsetUnits.setModel(new DefaultComboBoxModel(timeUnits.clone()));
        offsetUnits.setSelectedIndex(4);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        offsetPanel.add(offsetUnits, gridBagConstraints);

        // Spans columns 2 to 5 and rows 4 to 5 and is right-aligned, so it sits just left of
        // report2Label in column 7, row 4.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(7, 0, 5, 3);
        add(offsetPanel, gridBagConstraints);

        arrow1.setText("arrow1");
        arrow1.setDirection(Arrow.Direction.Backward);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        add(arrow1, gridBagConstraints);

        // The grey background only shows because setOpaque(true) follows; a JLabel is not opaque
        // by default and would not paint it.
        report1Label.setBackground(new Color(204, 204, 204));
        report1Label.setText("REPORT_1");
        report1Label.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        report1Label.setMaximumSize(new Dimension(250, 20));
        report1Label.setMinimumSize(new Dimension(150, 20));
        report1Label.setOpaque(true);
        report1Label.setPreferredSize(new Dimension(150, 20));
        // Spans columns 0 to 4 with BOTH fill, so the first report label can stretch under the
        // duration panel above it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(report1Label, gridBagConstraints);

        report2Label.setBackground(new Color(204, 204, 204));
        report2Label.setText("REPORT_2");
        report2Label.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        report2Label.setMaximumSize(new Dimension(250, 20));
        report2Label.setMinimumSize(new Dimension(150, 20));
        report2Label.setOpaque(true);
        report2Label.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 10, 5, 0);
        add(report2Label, gridBagConstraints);

        report3Label.setBackground(new Color(204, 204, 204));
        report3Label.setText("REPORT_3");
        report3Label.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        report3Label.setMaximumSize(new Dimension(250, 20));
        report3Label.setMinimumSize(new Dimension(150, 20));
        report3Label.setOpaque(true);
        report3Label.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 10, 5, 0);
        add(report3Label, gridBagConstraints);

        // Black vertical separators in columns 6, 9 and 12 each span rows 2 to 9 with VERTICAL
        // fill, giving one column band per report label.
        exec3Sep.setForeground(new Color(0, 0, 0));
        exec3Sep.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 8;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        add(exec3Sep, gridBagConstraints);

        exec1Sep.setForeground(new Color(0, 0, 0));
        exec1Sep.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 8;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        add(exec1Sep, gridBagConstraints);

        exec2Sep.setForeground(new Color(0, 0, 0));
        exec2Sep.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 8;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        add(exec2Sep, gridBagConstraints);

        arrow2.setText("arrow1");
        arrow2.setDirection(Arrow.Direction.Backward);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        add(arrow2, gridBagConstraints);

        arrow3.setText("arrow1");
        arrow3.setDirection(Arrow.Direction.Backward);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(arrow3, gridBagConstraints);

        // repeat1Arrow and repeat2Arrow sit in row 9, in columns 7 to 8 and 10 to 11, directly
        // above the row 10 panels.
        repeat2Arrow.setText("arrow4");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(repeat2Arrow, gridBagConstraints);

        offsetPanel1.setMinimumSize(new Dimension(120, 39));
        offsetPanel1.setOpaque(false);
        offsetPanel1.setPreferredSize(new Dimension(120, 39));
        offsetPanel1.setLayout(new GridBagLayout());

        durationLabel.setText("DURATION");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        offsetPanel1.add(durationLabel, gridBagConstraints);

        durationInterval.setColumns(4);
        durationInterval.setDocument(new IntegerDocument());
        durationInterval.setText("1");
        durationInterval.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                durationIntervalActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        offsetPanel1.add(durationInterval, gridBagConstraints);

        // Like offsetUnits, a separate seven-entry copy; index 4 ("WEEKS") makes the default
        // duration 1 WEEKS.
        durationUnits.setModel(new DefaultComboBoxModel(timeUnits.clone()));
        durationUnits.setSelectedIndex(4);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        offsetPanel1.add(durationUnits, gridBagConstraints);

        // Occupies column 2, rows 0 to 1, between the grey separators in columns 0 and 4, with
        // duration1Arrow and duration2Arrow on row 1 in columns 1 and 3.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(7, 5, 5, 5);
        add(offsetPanel1, gridBagConstraints);

        duration1Arrow.setText("arrow5");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        add(duration1Arrow, gridBagConstraints);

        duration2Arrow.setText("arrow6");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        add(duration2Arrow, gridBagConstraints);

        duration1Sep.setForeground(new Color(153, 153, 153));
        duration1Sep.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        add(duration1Sep, gridBagConstraints);

        duration2Sep.setForeground(new Color(153, 153, 153));
        duration2Sep.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        add(duration2Sep, gridBagConstraints);

        repeat1Arrow.setText("arrow4");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(repeat1Arrow, gridBagConstraints);
        
        // A label with no text and all three sizes set to 10 by 0 gives column 5 a fixed 10 pixel
        // width before exec1Sep; jLabel2 and jLabel3 do the same for columns 8 and 11.
        jLabel1.setMaximumSize(new Dimension(10, 0));
        jLabel1.setMinimumSize(new Dimension(10, 0));
        jLabel1.setPreferredSize(new Dimension(10, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        add(jLabel1, gridBagConstraints);
        jLabel2.setMaximumSize(new Dimension(10, 0));
        jLabel2.setMinimumSize(new Dimension(10, 0));
        jLabel2.setPreferredSize(new Dimension(10, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 4;
        add(jLabel2, gridBagConstraints);
        jLabel3.setMaximumSize(new Dimension(10, 0));
        jLabel3.setMinimumSize(new Dimension(10, 0));
        jLabel3.setPreferredSize(new Dimension(10, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 6;
        add(jLabel3, gridBagConstraints);
    }    
    
    /**
     * Turns on only the three report labels and the input controls; panels, captions, arrows and
     * separators keep their current state. Component.setEnabled(boolean) calls enable(boolean),
     * which dispatches to this no-argument method, so setEnabled(true) on the panel also ends up
     * here.
     */
    public void enable()
    {
        report1Label.setEnabled(true);
        report2Label.setEnabled(true);
        report3Label.setEnabled(true);
        durationInterval.setEnabled(true);
        durationUnits.setEnabled(true);
        offsetField.setEnabled(true);
        offsetUnits.setEnabled(true);
        dateStartChoice.setEnabled(true);
        repeatInterval.setEnabled(true);
        repeatUnits.setEnabled(true);
    }
    
    /**
     * Mirror of enable(), switching off the same ten children; setEnabled(false) on the panel
     * reaches this method through the same Component dispatch.
     */
    public void disable()
    {
        report1Label.setEnabled(false);
        report2Label.setEnabled(false);
        report3Label.setEnabled(false);
        durationInterval.setEnabled(false);
        durationUnits.setEnabled(false);
        offsetField.setEnabled(false);
        offsetUnits.setEnabled(false);
        dateStartChoice.setEnabled(false);
        repeatInterval.setEnabled(false);
        repeatUnits.setEnabled(false);
    }

    private void repeatIntervalActionPerformed(ActionEvent evt) {
    }

    private void offsetFieldActionPerformed(ActionEvent evt) {
    }

    private void durationIntervalActionPerformed(ActionEvent evt) {
    }

    private void repeatUnitsActionPerformed(ActionEvent evt) {
    }

    /**
     * Start values go to the offset controls and stop values go to the duration controls. Unit
     * arguments are indices into the full seven-entry list, and JComboBox.setSelectedIndex throws
     * IllegalArgumentException below -1 or at 7 and above. Example: setCalendar(2, 3, 5, 2) shows
     * an offset of 2 DAYS and a duration of 5 HOURS.
     */
    public void setCalendar(int timeIntervalStart, int timeUnitStart, int timeIntervalStop, int timeUnitStop) {
	durationInterval.setText(timeIntervalStop + "");
	durationUnits.setSelectedIndex(timeUnitStop);
	offsetField.setText(timeIntervalStart + "");
	offsetUnits.setSelectedIndex(timeUnitStart);
    }

    /**
     * Empty text, non-digits and values beyond int range all throw NumberFormatException and come
     * back as -1, which marks a field with no usable number.
     */
    public int getOffsetValue() {
        try {
            return Integer.parseInt(offsetField.getText());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Index into the full seven-entry list, so 0 means "SECONDS"; JComboBox returns -1 when
     * nothing is selected.
     */
    public int getOffsetUnit() {
	return offsetUnits.getSelectedIndex();
    }

    /**
     * Same parsing rule as getOffsetValue: unparsable text, including an empty field, yields -1.
     */
    public int getDurationValue() {
        try {
            return Integer.parseInt(durationInterval.getText());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    public int getDurationUnit() {
        return durationUnits.getSelectedIndex();
    }

    public Date getStartDate() {
        return dateStartChoice.getDate();
    }

    public void setStartDate(Date d) {
        dateStartChoice.setDate(d);
    }

    /**
     * The index counts in the six-entry repeat list, which starts at "MINUTES", not in timeUnits.
     * setRepetition(2, 1) shows 2 HOURS, while index 1 in setCalendar means MINUTES; an index of 6
     * or more throws IllegalArgumentException.
     */
    public void setRepetition(int interval, int index) {
        repeatInterval.setText(interval + "");
        repeatUnits.setSelectedIndex(index);
    }

    /**
     * val starts at -1 and is only overwritten when parsing succeeds, so unparsable text returns
     * -1, the same as the other value getters.
     */
    public int getRepetitionInterval() {
        int val = -1;
        try {
            val = Integer.parseInt(repeatInterval.getText());
        } catch (NumberFormatException e) {
        }
        return val;
    }

    /**
     * Index in the six-entry list; add one to compare it with getOffsetUnit or getDurationUnit.
     * For example, 3 here and 4 there both mean "WEEKS".
     */
    public int getRepetitionUnitIndex() {
        return repeatUnits.getSelectedIndex();
    }
}
