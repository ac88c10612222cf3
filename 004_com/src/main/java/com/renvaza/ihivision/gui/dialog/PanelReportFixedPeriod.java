/*
 * Builds a Swing panel where a report schedule is entered as a start date and time, a repeat
 * interval, an execution offset and a duration, each count paired with a unit picked from a combo
 * box. These inputs share one GridBagLayout grid with report labels, arrows and separators that
 * only draw the timeline. The constructor trims the repeat-unit model before initComponents
 * creates and places every widget, then sets a calendar option that needs the widget to exist.
 * Callers push values in through setCalendar, setRepetition and setStartDate and read them back
 * through the getters, which return units as combo indices and counts as parsed ints. Repeat units
 * are indexed without SECONDS while offset and duration units keep it, so the same unit has
 * different indices in the two groups.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.Arrow;
import com.renvaza.common.components.textEditor.IntegerDocument;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.border.LineBorder;

import org.freixas.jcalendar.JCalendarCombo;

@SuppressWarnings("serial")
public class PanelReportFixedPeriod extends javax.swing.JPanel
{
	/**
	 * Unit names in ascending size; a combo index is the unit code, so for offset and duration 0
	 * is SECONDS and 6 is YEARS. The strings are shown in the combos exactly as written here.
	 */
	private final String[] timeUnits = { "SECONDS", "MINUTES", "HOURS", "DAYS", "WEEKS",
			"MONTHS", "YEARS" };
	/* seconds entry is removed in the constructor (minimum is 1 minute) */
	DefaultComboBoxModel restrictedUnits = new DefaultComboBoxModel(timeUnits);

	/** Creates new form PanelReportFixedPeriod */
	@SuppressWarnings("unchecked")
	public PanelReportFixedPeriod()
	{
		// Must run before initComponents, which installs restrictedUnits into repeatUnits and
		// selects index 3 there. After the removal that index is WEEKS (MINUTES 0, HOURS 1, DAYS
		// 2, WEEKS 3), whereas on the untrimmed list it would be DAYS. The timeUnits array keeps
		// all seven entries, which the other two combos clone.
		restrictedUnits.removeElementAt(0);
		initComponents();
		setOpaque(true);
		// Placed after initComponents because dateStartChoice only exists once that method has
		// created it; calling it earlier would throw a NullPointerException.
		this.dateStartChoice.setNullAllowed(false);
	}

	/** This method is called from within the constructor to initialize the form. */
	private void initComponents()
	{
		// Creates every widget first, then configures and adds them one by one; each add gets a
		// fresh GridBagConstraints so no setting from the previous component carries over to the
		// next.
		this.firstExePanel = new javax.swing.JPanel();
		/* display date and time */
		this.dateStartChoice = new JCalendarCombo(3, false);
		this.firstExecLabel = new javax.swing.JLabel();
		this.repeatPanel = new javax.swing.JPanel();
		this.repeatLabel = new javax.swing.JLabel();
		this.repeatInterval = new javax.swing.JTextField();
		this.repeatUnits = new javax.swing.JComboBox();
		this.offsetPanel = new javax.swing.JPanel();
		this.offsetLabel = new javax.swing.JLabel();
		this.offsetField = new javax.swing.JTextField();
		this.offsetUnits = new javax.swing.JComboBox();
		this.arrow1 = new Arrow();
		this.report1Label = new javax.swing.JLabel();
		this.report2Label = new javax.swing.JLabel();
		this.report3Label = new javax.swing.JLabel();
		this.exec3Sep = new javax.swing.JSeparator();
		this.exec1Sep = new javax.swing.JSeparator();
		this.exec2Sep = new javax.swing.JSeparator();
		this.arrow2 = new Arrow();
		this.arrow3 = new Arrow();
		this.repeat2Arrow = new Arrow();
		this.offsetPanel1 = new javax.swing.JPanel();
		this.durationLabel = new javax.swing.JLabel();
		this.durationInterval = new javax.swing.JTextField();
		this.durationUnits = new javax.swing.JComboBox();
		this.duration1Arrow = new Arrow();
		this.duration2Arrow = new Arrow();
		this.duration1Sep = new javax.swing.JSeparator();
		this.duration2Sep = new javax.swing.JSeparator();
		this.repeat1Arrow = new Arrow();
		this.jLabel1 = new javax.swing.JLabel();
		this.jLabel2 = new javax.swing.JLabel();
		this.jLabel3 = new javax.swing.JLabel();
		// The outer grid forms a timeline: duration controls sit in rows 0-1 between separators at
		// columns 0 and 4, report labels step down through rows 2, 4 and 6, vertical separators at
		// columns 6, 9 and 12 cover rows 2-9, and the first-execution and repeat panels share row
		// 10.
		setLayout(new java.awt.GridBagLayout());
		this.firstExePanel.setOpaque(false);
		this.firstExePanel.setLayout(new java.awt.GridBagLayout());
		/* calendar combo definition */
		this.dateStartChoice.setMaximumSize(null);
		// Null sizes make the combo compute them from its own contents instead of keeping fixed
		// values, so the HORIZONTAL fill decides its width inside the panel.
		this.dateStartChoice.setMinimumSize(null);
		this.dateStartChoice.setPreferredSize(null);
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		this.firstExePanel.add(this.dateStartChoice, gridBagConstraints);
		this.firstExecLabel.setText("FIRST_EXECUTION");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		this.firstExePanel.add(this.firstExecLabel, gridBagConstraints);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 0, 20);
		// The first-execution panel spans columns 3-7 of row 10 and is pushed right, with a
		// 20-pixel right inset separating it from the repeat panel that starts at column 8.
		add(this.firstExePanel, gridBagConstraints);
		// Equal minimum and preferred sizes of 120 by 39 stop GridBagLayout from shrinking the
		// panel when the grid is short of space.
		this.repeatPanel.setMinimumSize(new Dimension(120, 39));
		this.repeatPanel.setOpaque(false);
		this.repeatPanel.setPreferredSize(new Dimension(120, 39));
		this.repeatPanel.setLayout(new java.awt.GridBagLayout());
		this.repeatLabel.setText("SCHEDULE_INTERVAL");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		this.repeatPanel.add(this.repeatLabel, gridBagConstraints);
		this.repeatInterval.setColumns(4);
		// The getters still catch NumberFormatException, because an emptied field parses as an
		// error and yields -1.
		this.repeatInterval.setDocument(new IntegerDocument());
		this.repeatInterval.setText("1");
		this.repeatInterval.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				PanelReportFixedPeriod.this.repeatIntervalActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		this.repeatPanel.add(this.repeatInterval, gridBagConstraints);
		// Shares the trimmed six-entry model, so index i here is timeUnits[i + 1]; for example
		// index 2 is DAYS, which is index 3 in the offset and duration combos.
		this.repeatUnits.setModel(this.restrictedUnits);
		this.repeatUnits.setSelectedIndex(3);
		this.repeatUnits.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				PanelReportFixedPeriod.this.repeatUnitsActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		this.repeatPanel.add(this.repeatUnits, gridBagConstraints);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		// The repeat panel covers columns 8-10 of row 10, directly after the first-execution
		// panel.
		add(this.repeatPanel, gridBagConstraints);
		this.offsetPanel.setMinimumSize(new Dimension(120, 39));
		this.offsetPanel.setOpaque(false);
		this.offsetPanel.setPreferredSize(new Dimension(120, 39));
		this.offsetPanel.setLayout(new java.awt.GridBagLayout());
		this.offsetLabel.setText("EXECTUION_OFFSET");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		this.offsetPanel.add(this.offsetLabel, gridBagConstraints);
		this.offsetField.setColumns(4);
		this.offsetField.setDocument(new IntegerDocument());
		this.offsetField.setText("1");
		this.offsetField.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				PanelReportFixedPeriod.this.offsetFieldActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		this.offsetPanel.add(this.offsetField, gridBagConstraints);
		// A cloned array gives this combo its own seven-entry model, so its selection never moves
		// with durationUnits, and SECONDS stays available here.
		this.offsetUnits.setModel(new javax.swing.DefaultComboBoxModel(this.timeUnits.clone()));
		// Index 4 of the full list is WEEKS, the same default unit that repeatUnits reaches with
		// index 3 on its trimmed list.
		this.offsetUnits.setSelectedIndex(4);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		this.offsetPanel.add(this.offsetUnits, gridBagConstraints);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(7, 0, 5, 3);
		// The offset panel spans columns 2-5 and rows 4-5, right-aligned so it ends against the
		// separator at column 6.
		add(this.offsetPanel, gridBagConstraints);
		this.arrow1.setText("arrow1");
		this.arrow1.setDirection(Arrow.Direction.Backward);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(this.arrow1, gridBagConstraints);
		// The gray background only shows because setOpaque(true) follows; a JLabel is not opaque
		// by default and would skip painting it.
		this.report1Label.setBackground(new java.awt.Color(204, 204, 204));
		this.report1Label.setText("REPORT_1");
		this.report1Label.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));
		// Width may vary from 150 to 250 pixels while the height stays 20.
		this.report1Label.setMaximumSize(new java.awt.Dimension(250, 20));
		this.report1Label.setMinimumSize(new java.awt.Dimension(150, 20));
		this.report1Label.setOpaque(true);
		this.report1Label.setPreferredSize(new java.awt.Dimension(150, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		// REPORT_1 spans columns 0-4 of row 2; REPORT_2 and REPORT_3 follow at (7, 4) and (10, 6),
		// so the three labels step down and to the right.
		add(this.report1Label, gridBagConstraints);
		this.report2Label.setBackground(new java.awt.Color(204, 204, 204));
		this.report2Label.setText("REPORT_2");
		this.report2Label.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));
		this.report2Label.setMaximumSize(new java.awt.Dimension(250, 20));
		this.report2Label.setMinimumSize(new java.awt.Dimension(150, 20));
		this.report2Label.setOpaque(true);
		this.report2Label.setPreferredSize(new java.awt.Dimension(150, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 10, 5, 0);
		add(this.report2Label, gridBagConstraints);
		this.report3Label.setBackground(new java.awt.Color(204, 204, 204));
		this.report3Label.setText("REPORT_3");
		this.report3Label.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));
		this.report3Label.setMaximumSize(new java.awt.Dimension(250, 20));
		this.report3Label.setMinimumSize(new java.awt.Dimension(150, 20));
		this.report3Label.setOpaque(true);
		this.report3Label.setPreferredSize(new java.awt.Dimension(150, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 10;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 10, 5, 0);
		add(this.report3Label, gridBagConstraints);
		this.exec3Sep.setForeground(new java.awt.Color(0, 0, 0));
		// Orientation 1 is SwingConstants.VERTICAL; with VERTICAL fill and gridheight 8 the line
		// runs through rows 2-9.
		this.exec3Sep.setOrientation(1);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 12;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 8;
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		add(this.exec3Sep, gridBagConstraints);
		this.exec1Sep.setForeground(new java.awt.Color(0, 0, 0));
		this.exec1Sep.setOrientation(1);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 8;
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		add(this.exec1Sep, gridBagConstraints);
		this.exec2Sep.setForeground(new java.awt.Color(0, 0, 0));
		this.exec2Sep.setOrientation(1);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 9;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 8;
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		add(this.exec2Sep, gridBagConstraints);
		this.arrow2.setText("arrow1");
		this.arrow2.setDirection(Arrow.Direction.Backward);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 10;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(this.arrow2, gridBagConstraints);
		this.arrow3.setText("arrow1");
		this.arrow3.setDirection(Arrow.Direction.Backward);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		add(this.arrow3, gridBagConstraints);
		this.repeat2Arrow.setText("arrow4");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 10;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		add(this.repeat2Arrow, gridBagConstraints);
		// Despite its name this panel holds the duration label, field and unit combo; it gets the
		// same fixed 120 by 39 size as the other two input panels.
		this.offsetPanel1.setMinimumSize(new Dimension(120, 39));
		this.offsetPanel1.setOpaque(false);
		this.offsetPanel1.setPreferredSize(new Dimension(120, 39));
		this.offsetPanel1.setLayout(new java.awt.GridBagLayout());
		this.durationLabel.setText("DURATION");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		this.offsetPanel1.add(this.durationLabel, gridBagConstraints);
		this.durationInterval.setColumns(4);
		this.durationInterval.setDocument(new IntegerDocument());
		this.durationInterval.setText("1");
		this.durationInterval
				.addActionListener(new java.awt.event.ActionListener()
				{
					@Override
					public void actionPerformed(java.awt.event.ActionEvent evt)
					{
						PanelReportFixedPeriod.this.durationIntervalActionPerformed(evt);
					}
				});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		this.offsetPanel1.add(this.durationInterval, gridBagConstraints);
		this.durationUnits.setModel(new javax.swing.DefaultComboBoxModel(this.timeUnits
				.clone()));
		// Default WEEKS, index 4 on the full list, as for offsetUnits.
		this.durationUnits.setSelectedIndex(4);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		this.offsetPanel1.add(this.durationUnits, gridBagConstraints);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(7, 5, 5, 5);
		// The duration panel sits at column 2 over rows 0-1, flanked by arrows at columns 1 and 3
		// of row 1 and by the gray separators at columns 0 and 4.
		add(this.offsetPanel1, gridBagConstraints);
		this.duration1Arrow.setText("arrow5");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		add(this.duration1Arrow, gridBagConstraints);
		this.duration2Arrow.setText("arrow6");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		add(this.duration2Arrow, gridBagConstraints);
		// Gray (153, 153, 153) sets the duration bounds apart from the black separators at columns
		// 6, 9 and 12.
		this.duration1Sep.setForeground(new java.awt.Color(153, 153, 153));
		this.duration1Sep.setOrientation(1);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		add(this.duration1Sep, gridBagConstraints);
		this.duration2Sep.setForeground(new java.awt.Color(153, 153, 153));
		this.duration2Sep.setOrientation(1);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		add(this.duration2Sep, gridBagConstraints);
		this.repeat1Arrow.setText("arrow4");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		add(this.repeat1Arrow, gridBagConstraints);
		// An empty label 10 pixels wide and 0 high acts as a spacer; jLabel1, jLabel2 and jLabel3
		// fill columns 5, 8 and 11 in rows 2, 4 and 6, between each report label and the separator
		// that follows it.
		this.jLabel1.setMaximumSize(new java.awt.Dimension(10, 0));
		this.jLabel1.setMinimumSize(new java.awt.Dimension(10, 0));
		this.jLabel1.setPreferredSize(new java.awt.Dimension(10, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 2;
		add(this.jLabel1, gridBagConstraints);
		this.jLabel2.setMaximumSize(new java.awt.Dimension(10, 0));
		this.jLabel2.setMinimumSize(new java.awt.Dimension(10, 0));
		this.jLabel2.setPreferredSize(new java.awt.Dimension(10, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 4;
		add(this.jLabel2, gridBagConstraints);
		this.jLabel3.setMaximumSize(new java.awt.Dimension(10, 0));
		this.jLabel3.setMinimumSize(new java.awt.Dimension(10, 0));
		this.jLabel3.setPreferredSize(new java.awt.Dimension(10, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 11;
		gridBagConstraints.gridy = 6;
		add(this.jLabel3, gridBagConstraints);
	}

	/**
	 * Overrides the deprecated Component.enable(), which Component.setEnabled(true) reaches
	 * through enable(boolean), so setEnabled on this panel switches the ten widgets listed here.
	 * Labels, arrows and separators not listed keep their current state.
	 */
	@Override
	public void enable()
	{
		this.report1Label.setEnabled(true);
		this.report2Label.setEnabled(true);
		this.report3Label.setEnabled(true);
		this.durationInterval.setEnabled(true);
		this.durationUnits.setEnabled(true);
		this.offsetField.setEnabled(true);
		this.offsetUnits.setEnabled(true);
		this.dateStartChoice.setEnabled(true);
		this.repeatInterval.setEnabled(true);
		this.repeatUnits.setEnabled(true);
	}

	/**
	 * Mirrors enable with false over the same ten widgets; their values stay readable through the
	 * getters while disabled.
	 */
	@Override
	public void disable()
	{
		this.report1Label.setEnabled(false);
		this.report2Label.setEnabled(false);
		this.report3Label.setEnabled(false);
		this.durationInterval.setEnabled(false);
		this.durationUnits.setEnabled(false);
		this.offsetField.setEnabled(false);
		this.offsetUnits.setEnabled(false);
		this.dateStartChoice.setEnabled(false);
		this.repeatInterval.setEnabled(false);
		this.repeatUnits.setEnabled(false);
	}

	private void repeatIntervalActionPerformed(java.awt.event.ActionEvent evt)
	{
	}

	private void offsetFieldActionPerformed(java.awt.event.ActionEvent evt)
	{
	}

	private void durationIntervalActionPerformed(java.awt.event.ActionEvent evt)
	{
	}

	private void repeatUnitsActionPerformed(java.awt.event.ActionEvent evt)
	{
	}

	/**
	 * Unit arguments are indices into the seven-entry list: setCalendar(2, 3, 5, 2) shows offset 2
	 * DAYS and duration 5 HOURS. Duration is written first, so an out-of-range durationUnit, which
	 * makes setSelectedIndex throw IllegalArgumentException, leaves the offset fields untouched.
	 */
	public void setCalendar(int offsetValue, int offsetUnit, int durationValue,
			int durationUnit)
	{
		this.durationInterval.setText(durationValue + "");
		this.durationUnits.setSelectedIndex(durationUnit);
		this.offsetField.setText(offsetValue + "");
		this.offsetUnits.setSelectedIndex(offsetUnit);
	}

	/**
	 * Returns -1 when the text is not a valid int: an empty field, or a value past the int range
	 * such as 3000000000, both raise NumberFormatException.
	 */
	public int getOffsetValue()
	{
		try
		{
			return Integer.parseInt(this.offsetField.getText());
		}
		catch (NumberFormatException nfe)
		{
			return -1;
		}
	}

	/**
	 * Index into the seven-entry list, so 0 is SECONDS; JComboBox reports -1 when nothing is
	 * selected.
	 */
	public int getOffsetUnit()
	{
		return this.offsetUnits.getSelectedIndex();
	}

	/**
	 * Same -1 fallback as getOffsetValue, applied to the duration field.
	 */
	public int getDurationValue()
	{
		try
		{
			return Integer.parseInt(this.durationInterval.getText());
		}
		catch (NumberFormatException nfe)
		{
			return -1;
		}
	}

	public int getDurationUnit()
	{
		return this.durationUnits.getSelectedIndex();
	}

	public Date getStartDate()
	{
		// Returns whatever date the calendar combo currently holds; null was disallowed on it in
		// the constructor.
		return this.dateStartChoice.getDate();
	}

	public void setStartDate(Date date)
	{
		this.dateStartChoice.setDate(date);
	}

	/**
	 * repeatUnit indexes the six-entry list without SECONDS, so HOURS is 1 here but 2 in
	 * setCalendar. A value of 6 is past the end and makes setSelectedIndex throw
	 * IllegalArgumentException after the interval text has already been set.
	 */
	public void setRepetition(int repeatValue, int repeatUnit)
	{
		this.repeatInterval.setText(repeatValue + "");
		this.repeatUnits.setSelectedIndex(repeatUnit);
	}

	public int getRepetitionInterval()
	{
		// Starts at -1 and keeps it when parsing fails, giving the same result as the
		// return-in-catch form of the other getters.
		int repetitionInterval = -1;
		try
		{
			repetitionInterval = Integer.parseInt(this.repeatInterval.getText());
		}
		catch (NumberFormatException nfe1)
		{
		}
		return repetitionInterval;
	}

	/**
	 * Index i stands for timeUnits[i + 1]: a result of 3 is WEEKS, which getOffsetUnit would
	 * report as 4.
	 */
	public int getRepetitionUnitIndex()
	{
		return this.repeatUnits.getSelectedIndex();
	}

	/**
	 * Every widget is created in initComponents. Only dateStartChoice, the three count fields and
	 * their three unit combos carry data read by the getters; the rest draw the layout.
	 */
	private Arrow arrow1;
	private Arrow arrow2;
	private Arrow arrow3;
	private JCalendarCombo dateStartChoice;
	private Arrow duration1Arrow;
	private javax.swing.JSeparator duration1Sep;
	private Arrow duration2Arrow;
	private javax.swing.JSeparator duration2Sep;
	private javax.swing.JTextField durationInterval;
	private javax.swing.JLabel durationLabel;
	private javax.swing.JComboBox durationUnits;
	private javax.swing.JSeparator exec1Sep;
	private javax.swing.JSeparator exec2Sep;
	private javax.swing.JSeparator exec3Sep;
	private javax.swing.JPanel firstExePanel;
	private javax.swing.JLabel firstExecLabel;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JTextField offsetField;
	private javax.swing.JLabel offsetLabel;
	private javax.swing.JPanel offsetPanel;
	private javax.swing.JPanel offsetPanel1;
	private javax.swing.JComboBox offsetUnits;
	private Arrow repeat1Arrow;
	private Arrow repeat2Arrow;
	private javax.swing.JTextField repeatInterval;
	private javax.swing.JLabel repeatLabel;
	private javax.swing.JPanel repeatPanel;
	private javax.swing.JComboBox repeatUnits;
	private javax.swing.JLabel report1Label;
	private javax.swing.JLabel report2Label;
	private javax.swing.JLabel report3Label;
}
