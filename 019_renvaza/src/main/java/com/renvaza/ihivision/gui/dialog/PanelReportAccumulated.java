/*
 * Builds the Swing panel for one summary report's schedule and reads or writes its values. It
 * holds a report-period start date, a first-execution date, an execution offset (a number plus a
 * unit) and a repetition interval (a number plus a unit), set among three staggered report bars,
 * arrows and separators. The constructor removes SECONDS from the shared unit model, lets
 * initComponents create and place every widget, and then sets the null rule on the first-execution
 * calendar. Getters and setters work straight on the widgets with no copy of state: numbers are
 * parsed from field text, returning -1 when parsing fails, and units are combo indices. The offset
 * combo lists seven units and the repetition combo six, so one index names different units in
 * each.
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

/**
 * Represents the widgets associating with a single Summary Report generator.
 *
 */

public class PanelReportAccumulated extends JPanel {

	/**
     * Creates new panel PanelReportAccumulated
     */
    public PanelReportAccumulated() {

		// remove the "seconds" option from the repetition units
		restrictedUnits.removeElementAt(0);

		// The removal above must come before initComponents, because initComponents installs
		// restrictedUnits on repeatUnits and selects index 3 by position. After the removal index
		// 3 is WEEKS. If SECONDS were removed later, index 3 would first pick DAYS and the
		// selection would stay on DAYS.
		initComponents();
		setOpaque(true);
		// This must follow initComponents, since dateStartChoice is only created there and would
		// still be null before it. Only the first-execution calendar gets this setting, not
		// scheduleStartChoice.
		dateStartChoice.setNullAllowed(false);
	}
	
	
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every widget is created before any layout step, so each field is set by the time later
        // constraints or enable/disable refer to it.
        firstExePanel = new JPanel();
        scheduleStartChoice = new JCalendarCombo(3, false);
        beginLabel = new JLabel();
        repeatPanel = new JPanel();
        repeatLabel = new JLabel();
        repeatInterval = new JTextField();
        repeatUnits = new JComboBox<String>();
        offsetPanel = new JPanel();
        offsetLabel = new JLabel();
        offsetField = new JTextField();
        offsetUnits = new JComboBox();
        offset2Arrow = new Arrow();
        report1Label = new JLabel();
        report2Label = new JLabel();
        report3Label = new JLabel();
        exec3Sep = new JSeparator();
        exec1Sep2 = new JSeparator();
        exec2Sep2 = new JSeparator();
        offset3Arrow = new Arrow();
        offset1Arrow = new Arrow();
        arrow4 = new Arrow();
        beginSep = new JSeparator();
        arrow7 = new Arrow();
        filler2 = new JLabel();
        filler1 = new JLabel();
        exec1Sep3 = new JSeparator();
        exec1Sep1 = new JSeparator();
        filler3 = new JLabel();
        exec2Sep1 = new JSeparator();
        firstExePanel1 = new JPanel();
        dateStartChoice = new JCalendarCombo(3, false);
        firstExecLabel = new JLabel();

        // The whole panel asks for 880x255 as both its minimum and preferred size, so an enclosing
        // layout has no smaller size to shrink it to.
        setMinimumSize(new Dimension(880, 255));
        setPreferredSize(new Dimension(880, 255));
        setLayout(new GridBagLayout());

        firstExePanel.setMinimumSize(new Dimension(300, 63));
        firstExePanel.setOpaque(false);
        firstExePanel.setPreferredSize(new Dimension(300, 63));
        firstExePanel.setLayout(new GridBagLayout());

        // Passing null clears any explicit size, so the calendar combo falls back to the size its
        // UI delegate computes.
        scheduleStartChoice.setMaximumSize(null);
        scheduleStartChoice.setMinimumSize(null);
        scheduleStartChoice.setPreferredSize(null);
        // The calendar goes in row 1 of the sub-panel so the label added next can sit above it.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        firstExePanel.add(scheduleStartChoice, gridBagConstraints);

        beginLabel.setText("REPORT_PERIOD_BEGIN");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        firstExePanel.add(beginLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        // The begin-date sub-panel spans grid columns 0 to 3 of row 0, with a 20-pixel gap on its
        // right.
        add(firstExePanel, gridBagConstraints);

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
        // The document is replaced before setText, so the default "1" goes into the
        // IntegerDocument and not the field's first document. getRepetitionInterval still guards
        // against text that does not parse.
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
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        // With weightx 1.0 and horizontal fill, the text field takes any spare width in the
        // 120-pixel sub-panel, while the units combo keeps its preferred width.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        repeatPanel.add(repeatInterval, gridBagConstraints);

        repeatUnits.setModel(restrictedUnits);
        // Selecting index 3 of the trimmed list (MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS)
        // together with the "1" above makes the default repetition one week.
        repeatUnits.setSelectedIndex(3);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        repeatPanel.add(repeatUnits, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // The repetition sub-panel sits in the bottom row 10 and spans columns 8 to 10, to the
        // right of the first-execution sub-panel at columns 4 to 7.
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
        // The offset defaults to 0. Because the combo below starts on its first item, the initial
        // offset is 0 SECONDS.
        offsetField.setText("0");
        offsetField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                offsetFieldActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        offsetPanel.add(offsetField, gridBagConstraints);

        // The offset combo gets its own model built from a clone of the array, so it keeps all
        // seven units, indices 0=SECONDS to 6=YEARS. Trimming restrictedUnits does not affect it.
        offsetUnits.setModel(new DefaultComboBoxModel(
				timeUnits.clone()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        offsetPanel.add(offsetUnits, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(7, 0, 5, 3);
        // The offset sub-panel goes in row 0 across columns 2 to 5, with a 7-pixel top inset.
        add(offsetPanel, gridBagConstraints);

        offset2Arrow.setText("arrow1");
		offset2Arrow.setDirection(Arrow.Direction.Backward);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 4;
        // Each backward arrow sits in the column just past the end of its report bar. report2Label
        // covers columns 2 to 7 (start 2, width 6), so this arrow is at column 8 of the same row
        // 4.
        add(offset2Arrow, gridBagConstraints);

        report1Label.setBackground(new Color(204, 204, 204));
        report1Label.setText("REPORT_1");
        report1Label.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        // GridBagLayout does not use maximum sizes, so the 250-pixel maximum on the report labels
        // does not limit them. Their widths come from the preferred sizes (120, 160, 200) and the
        // columns they span.
        report1Label.setMaximumSize(new Dimension(250, 20));
        report1Label.setMinimumSize(new Dimension(120, 20));
        report1Label.setOpaque(true);
        report1Label.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        // report1Label spans columns 2 to 4 of row 2 (width 3), so offset1Arrow at column 5
        // directly follows it. The bars lengthen row by row: width 3, then 6, then 9.
        add(report1Label, gridBagConstraints);

        report2Label.setBackground(new Color(204, 204, 204));
        report2Label.setText("REPORT_2");
        report2Label.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        report2Label.setMaximumSize(new Dimension(250, 20));
        report2Label.setMinimumSize(new Dimension(160, 20));
        report2Label.setOpaque(true);
        report2Label.setPreferredSize(new Dimension(160, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(report2Label, gridBagConstraints);

        report3Label.setBackground(new Color(204, 204, 204));
        report3Label.setText("REPORT_3");
        report3Label.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        report3Label.setMaximumSize(new Dimension(250, 20));
        report3Label.setMinimumSize(new Dimension(200, 20));
        report3Label.setOpaque(true);
        report3Label.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // report3Label spans columns 2 to 10 of row 6 (width 9), which puts offset3Arrow at column
        // 11 and the full-height separator at column 12.
        add(report3Label, gridBagConstraints);

        exec3Sep.setForeground(new Color(0, 0, 0));
        exec3Sep.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 10;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        // This separator runs down column 12 over rows 0 to 9 without a break, since no report bar
        // reaches column 12.
        add(exec3Sep, gridBagConstraints);

        exec1Sep2.setForeground(new Color(0, 0, 0));
        exec1Sep2.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        // Column 6 is split into three separators (rows 0-3, row 5 and rows 7-9). The gaps at rows
        // 4 and 6 leave room for report2Label and report3Label, which both cross column 6.
        add(exec1Sep2, gridBagConstraints);

        exec2Sep2.setForeground(new Color(0, 0, 0));
        exec2Sep2.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        // Column 9 is split into rows 0-5 and rows 7-9, leaving row 6 free for report3Label, which
        // spans columns 2 to 10.
        add(exec2Sep2, gridBagConstraints);

        offset3Arrow.setText("arrow1");
		offset3Arrow.setDirection(Arrow.Direction.Backward);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 6;
        add(offset3Arrow, gridBagConstraints);

        offset1Arrow.setText("arrow1");
		offset1Arrow.setDirection(Arrow.Direction.Backward);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        add(offset1Arrow, gridBagConstraints);

        arrow4.setText("arrow4");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // arrow4 and arrow7 both lie in row 9, spanning columns 10-11 and 7-8, and stretch
        // horizontally to fill those cells.
        add(arrow4, gridBagConstraints);

        beginSep.setForeground(new Color(153, 153, 153));
        beginSep.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 8;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(0, 46, 0, 0);
        // The grey separator in column 1 spans rows 1 to 8, with a 46-pixel left inset pushing it
        // away from the panel's edge.
        add(beginSep, gridBagConstraints);

        arrow7.setText("arrow4");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(arrow7, gridBagConstraints);

        // The single-space filler labels in column 2 take up rows 3, 5 and 7, so each row between
        // report bars keeps a text-line height and the bars do not touch.
        filler2.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        add(filler2, gridBagConstraints);

        filler1.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        add(filler1, gridBagConstraints);

        exec1Sep3.setForeground(new Color(0, 0, 0));
        exec1Sep3.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        add(exec1Sep3, gridBagConstraints);

        exec1Sep1.setForeground(new Color(0, 0, 0));
        exec1Sep1.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        // The top part of the column 6 divider covers rows 0 to 3, stopping just above
        // report2Label in row 4.
        add(exec1Sep1, gridBagConstraints);

        filler3.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        add(filler3, gridBagConstraints);

        exec2Sep1.setForeground(new Color(0, 0, 0));
        exec2Sep1.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 6;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        // The top part of the column 9 divider covers rows 0 to 5, stopping just above
        // report3Label in row 6.
        add(exec2Sep1, gridBagConstraints);

        firstExePanel1.setMinimumSize(new Dimension(300, 63));
        firstExePanel1.setOpaque(false);
        firstExePanel1.setPreferredSize(new Dimension(300, 63));
        firstExePanel1.setLayout(new GridBagLayout());

        // As with scheduleStartChoice, null sizes let the first-execution calendar take the size
        // computed by its UI delegate.
        dateStartChoice.setMaximumSize(null);
        dateStartChoice.setMinimumSize(null);
        dateStartChoice.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        firstExePanel1.add(dateStartChoice, gridBagConstraints);

        firstExecLabel.setText("FIRST_EXECUTION");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        firstExePanel1.add(firstExecLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 37, 0, 20);
        // The first-execution sub-panel shares bottom row 10 with the repetition sub-panel and
        // spans columns 4 to 7, with insets of 37 on the left and 20 on the right.
        add(firstExePanel1, gridBagConstraints);
    }

	/**
	 * Enables all the displayed Reports
	 */
	@Override
	public void enable() {
		// This override does not call the superclass, so only the listed input widgets and report
		// labels change and the panel's own enabled flag stays as it was.
		// Component.setEnabled(true) on the panel also reaches this method through
		// enable(boolean). Arrows, separators and sub-panel labels are not touched.
		report1Label.setEnabled(true);
        report2Label.setEnabled(true);
        report3Label.setEnabled(true);
        scheduleStartChoice.setEnabled(true);
        offsetField.setEnabled(true);
        offsetUnits.setEnabled(true);
        dateStartChoice.setEnabled(true);
        repeatInterval.setEnabled(true);
        repeatUnits.setEnabled(true);
	}

	/**
	 * Disables all the displayed Reports
	 */
	@Override
	public void disable() {
		// This mirrors enable(). panel.setEnabled(false) lands here too, and because the
		// superclass is not called, isEnabled() on the panel itself does not change.
		report1Label.setEnabled(false);
        report2Label.setEnabled(false);
        report3Label.setEnabled(false);
        scheduleStartChoice.setEnabled(false);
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

    private JLabel beginLabel;
    private JTextField offsetField;
    private JPanel offsetPanel;
    private JLabel offsetLabel;
    private JComboBox offsetUnits;
    private JCalendarCombo scheduleStartChoice;
    private JPanel firstExePanel;
    private JLabel repeatLabel;
    private JTextField repeatInterval;
    private JComboBox repeatUnits;
    private Arrow offset1Arrow;
    private Arrow offset2Arrow;
    private Arrow offset3Arrow;
    private Arrow arrow4;
    private Arrow arrow7;
    private JLabel report1Label;
    private JLabel report2Label;
    private JLabel report3Label;
    private JSeparator exec3Sep;
    private JSeparator exec1Sep2;
    private JSeparator exec2Sep2;
    private JSeparator beginSep;
    private JLabel filler1;
    private JLabel filler2;
    private JLabel filler3;
    private JSeparator exec1Sep1;
    private JSeparator exec1Sep3;
    private JSeparator exec2Sep1;
    private JPanel firstExePanel1;
    private JLabel firstExecLabel;
    private JCalendarCombo dateStartChoice;
    private JPanel repeatPanel;
	
    /**
     * The order of this array fixes the unit indices. The offset combo uses it in full (0=SECONDS
     * to 6=YEARS), while the repetition model loses the first entry, so its indices run from
     * 0=MINUTES to 5=YEARS.
     */
    private final String[] timeUnits =
		{"SECONDS", "MINUTES", "HOURS", "DAYS", "WEEKS", "MONTHS", "YEARS"};
	/**
	 * Field initializers run in textual order, so timeUnits is already set when this model is
	 * built. The model is created before the constructor body, which lets the constructor trim it
	 * before initComponents installs it on repeatUnits.
	 */
	DefaultComboBoxModel restrictedUnits = new DefaultComboBoxModel(timeUnits);

    /**
     * Obtains the value set for the execution offset.
     * Returns (-1) if the value is not a valid integer
     */
    public int getOffsetValue() {
		try {
			// Field text that does not parse, such as an empty field, returns -1, while text "12"
			// returns 12.
			return Integer.parseInt(offsetField.getText());
		} catch (NumberFormatException ex) {
			return -1;
		}
	}
	
	/**
	 * Obtains the time unit set for the execution offset. <ol><li>0=seconds</li>
	 * <li>1=minutes</li><li>2=hours</li><li>3=days</li><li>4=weeks</li><li>5=months</li>
	 * <li>6=years</li></ol>
	 */
	public int getOffsetUnit() {
		// The index refers to the seven-unit offset list. JComboBox returns -1 when nothing is
		// selected.
		return offsetUnits.getSelectedIndex();
	}

	/**
	 * Obtains the beginning of the report period.
	 */
	public Date getStart() {
		// This reads the report-period calendar (scheduleStartChoice), not the first-execution
		// calendar read by getStartDate.
		return scheduleStartChoice.getDate();
	}

    /**
     * Sets the date the calendar uses to display data
     */
    public void setCalendar(Date d) {
		scheduleStartChoice.setDate(d);
		// The repaint after setDate redraws the combo with the new date right away.
		scheduleStartChoice.repaint();
	}

	/**
	 * Sets the execution offset
	 * @param offsetValue - offset value
	 * @param offsetUnits - Time unit used. <ol><li>0=seconds</li>
	 * <li>1=minutes</li><li>2=hours</li><li>3=days</li><li>4=weeks</li><li>5=months</li>
	 * <li>6=years</li></ol>
	 */
	public void setOffset(int offsetValue, int offsetUnits) {
		// The value is written as decimal text, so setOffset(15, 1) shows "15" and selects
		// MINUTES.
		offsetField.setText(offsetValue+"");
		// JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or not
		// less than the item count (7 here), and -1 clears the selection.
		this.offsetUnits.setSelectedIndex(offsetUnits);
	}

	/**
	 * Returns the date/time of the first execution
	 */
	public Date getStartDate() {
		// The first-execution date is read from dateStartChoice, the calendar configured in the
		// constructor to disallow null.
		return dateStartChoice.getDate();
	}

	/**
	 * Sets the date/time of the first execution
	 */
	public void setStartDate(Date d) {
		// This writes the first-execution calendar only. The report-period calendar is set through
		// setCalendar.
		dateStartChoice.setDate(d);
	}

	/**
	 * Sets the time interval between repetitions
	 * @param repetitionIntervalValue - interval value
	 * @param repetitionUnitIndex - Time unit used. <ol><li>0=minutes</li>
	 * <li>1=hours</li><li>2=days</li><li>3=weeks</li><li>4=months</li>
	 * <li>5=years</li></ol>
	 */
	public void setRepetition(int repetitionIntervalValue,
							  int repetitionUnitIndex) {
		// The value is stored as decimal text, so setRepetition(2, 1) shows "2".
		repeatInterval.setText(repetitionIntervalValue+"");
		// The index is taken against the six-unit trimmed list: 1 selects HOURS here, while the
		// same 1 passed to setOffset selects MINUTES. An index of 6 or more throws
		// IllegalArgumentException.
		repeatUnits.setSelectedIndex(repetitionUnitIndex);
	}

	/**
	 * Obtains the value set for the interval between repetitions (if any).
	 * Returns (-1) if the value is not a valid integer
	 */
	public int getRepetitionInterval() {
		// The -1 default is what comes back when parsing fails, because the catch block below
		// leaves it in place. For example, an empty field gives -1 and "3" gives 3.
		int inter = -1;
		try {
			inter = Integer.parseInt(repeatInterval.getText());
		} catch (NumberFormatException nfe) {}
		return inter;
	}

	/**
	 * Obtains the time unit set for the interval between repetitions (if any). <ol><li>0=minutes</li>
	 * <li>1=hours</li><li>2=days</li><li>3=weeks</li><li>4=months</li>
	 * <li>5=years</li></ol>
	 */
	public int getRepetitionUnitIndex() {
		// The index refers to the trimmed repetition list, so 3 means WEEKS. JComboBox returns -1
		// when nothing is selected.
		return repeatUnits.getSelectedIndex();
	}
}
