/*
 * Edits one report schedule entry for a table editor. The user picks a report definition by name
 * and describes the data window in one of three tabs, and messageOK turns that input into a
 * ReportScheduleInfo with a scheduler trigger and a data interval. setData must be called first:
 * it loads the definition cache into the combo box, then either fills default dates for a new
 * entry or reads an existing entry back into the widgets through init. The startAbsolute and
 * stopAbsolute flags stand for the selected tab, and manageActions keeps them in step whenever the
 * tab changes. messageOK checks the input and shows problems in dialogs when asked; on success it
 * appends a new entry to the shared list or leaves the edited entry changed in place.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportDataEndInfo;
import com.renvaza.ihivision.gui.reporting.ReportDataInfo;
import com.renvaza.ihivision.gui.reporting.ReportDataIntervalInfo;
import com.renvaza.ihivision.gui.reporting.ReportDataStartInfo;
import com.renvaza.ihivision.gui.reporting.ReportDefinitionInfo;
import com.renvaza.ihivision.gui.reporting.ReportLocaleInfo;
import com.renvaza.ihivision.gui.reporting.ReportScheduleInfo;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.gui.scheduler.BaseTriggerInfo;
import com.renvaza.ihivision.gui.scheduler.TimeIntervalInfo;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;

import java.awt.ComponentOrientation;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.freixas.jcalendar.JCalendarCombo;

/**
 * Three modes share one dialog. Tab 0 sets an absolute data start and end with two calendars. Tab
 * 1 takes an absolute start from the accumulated panel and an end measured back from each run. Tab
 * 2 takes an offset before the run and a duration after that start, both from the fixed-period
 * panel.
 */
public class DialogReportScheduling extends IHVPanel implements DialogTableEntryEditor<ReportScheduleInfo> {

    /**
     * True when setData received an entry that already carries a data definition; messageOK then
     * writes into that object instead of creating a new one and adding it to the list.
     */
    private boolean editFlag;

    /**
     * Lets one combo box action event pass without the reset prompt; setData sets it true only in
     * edit mode, so the selection made by init does not offer to overwrite the loaded dates, and
     * that first event clears it.
     */
    private boolean firstTime = true;

    /**
     * Paired with stopAbsolute, this encodes the mode: true/true for tab 0, true/false for tab 1,
     * false/false for tab 2; manageActions sets the pair per tab and messageOK branches on it.
     */
    private boolean startAbsolute = true;
    
    private boolean stopAbsolute = true;

    /**
     * Tab indexes that manageActions compares and selects: 0 is the absolute tab, 1 the
     * accumulated tab, 2 the fixed-period tab.
     */
    private static int[] actions = new int[]{0, 1, 2};

    /**
     * The entry being edited; in new mode messageOK replaces it with a freshly built entry, which
     * it then adds to list.
     */
    private ReportScheduleInfo obj;

    /**
     * The table's current entries; messageOK checks them for data overlap and appends new entries
     * to them.
     */
    private List<ReportScheduleInfo> list;

    /**
     * Backend definition cache in the same order as the combo box strings, so a combo index picks
     * the matching definition in setDates.
     */
    private List<ReportDefinitionInfo> definitionList;

    private DefaultComboBoxModel definitionModel = new DefaultComboBoxModel();
    
    private ReportingClientBackend backend = ReportingClientBackend.instance();
    
    private Translator trans = Translator.instance();

    /**
     * The user's default locale; drawGui uses it to choose the tab side, and messageOK copies it
     * into the report locale.
     */
    private Locale local = UserPrefs.instance().getDefaultLocaleProperty();
    
    /**
     * Order matters: the widgets must exist before drawGui relabels the tabs, and manageActions(0)
     * then starts on the absolute tab with both calendars enabled and both panels disabled.
     */
    public DialogReportScheduling() {
        initComponents();
        drawGui();
        manageActions(0);
    }
    
    /**
     * Builds the GridBag layout: a separator heading, the name label and combo box on row 1, and a
     * tabbed pane on row 3 holding the calendar panel and the two report panels; the tab titles
     * set here are placeholders that drawGui replaces.
     */
    private void initComponents() {

        definitionChoice = new JComboBox();
        definitionLabel = new JLabel();
        definitionSeparation = new com.renvaza.common.components.beans.BeanSeparator();
        basePanel = new javax.swing.JTabbedPane();
        aaPanel = new javax.swing.JPanel();
        startCalendar = new JCalendarCombo();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        stopCalendar = new JCalendarCombo();
        filler = new javax.swing.JLabel();
        arPanel = new javax.swing.JPanel();
        reportAccumulated = new PanelReportAccumulated();
        rrPanel = new javax.swing.JPanel();
        reportFixed = new PanelReportFixedPeriod();

        setMinimumSize(new java.awt.Dimension(1000, 350));
        setPreferredSize(new java.awt.Dimension(1000, 350));
        setLayout(new java.awt.GridBagLayout());

        definitionChoice.setModel(definitionModel);
        definitionChoice.setMinimumSize(new java.awt.Dimension(140, 18));
        definitionChoice.setPreferredSize(new java.awt.Dimension(140, 20));
        definitionChoice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                definitionChoiceActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 10, 0);
        add(definitionChoice, gridBagConstraints);

        definitionLabel.setText("NAME:");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(5, 10, 10, 5);
        add(definitionLabel, gridBagConstraints1);

        definitionSeparation.setText("REPORT");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 3;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints2.insets = new java.awt.Insets(0, 0, 5, 0);
        add(definitionSeparation, gridBagConstraints2);

        basePanel.setPreferredSize(new java.awt.Dimension(800, 240));

        aaPanel.setPreferredSize(new java.awt.Dimension(800, 240));
        aaPanel.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 0);
        aaPanel.add(startCalendar, gridBagConstraints3);

        jLabel1.setText("FROM:");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints4.insets = new java.awt.Insets(5, 10, 5, 0);
        aaPanel.add(jLabel1, gridBagConstraints4);

        jLabel2.setText("UNTIL:");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints5.insets = new java.awt.Insets(5, 10, 5, 0);
        aaPanel.add(jLabel2, gridBagConstraints5);

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints6.insets = new java.awt.Insets(5, 5, 5, 0);
        aaPanel.add(stopCalendar, gridBagConstraints6);

        filler.setText(" ");
        // The filler takes all spare width and height in its cell, so the labels and calendars
        // stay packed in the top-left corner.
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.weighty = 1.0;
        aaPanel.add(filler, gridBagConstraints7);

        basePanel.addTab("tab1", aaPanel);

        arPanel.setPreferredSize(new java.awt.Dimension(800, 240));
        arPanel.setLayout(new java.awt.GridBagLayout());

        reportAccumulated.setMinimumSize(new java.awt.Dimension(880, 255));
        reportAccumulated.setPreferredSize(new java.awt.Dimension(880, 255));
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.weighty = 1.0;
        gridBagConstraints8.insets = new java.awt.Insets(5, 5, 5, 5);
        arPanel.add(reportAccumulated, gridBagConstraints8);

        basePanel.addTab("tab2", arPanel);

        rrPanel.setPreferredSize(new java.awt.Dimension(715, 240));
        rrPanel.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.weighty = 1.0;
        gridBagConstraints9.insets = new java.awt.Insets(5, 5, 5, 5);
        rrPanel.add(reportFixed, gridBagConstraints9);

        basePanel.addTab("tab3", rrPanel);

        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.gridwidth = 2;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.weighty = 1.0;
        gridBagConstraints10.insets = new java.awt.Insets(0, 10, 0, 0);
        add(basePanel, gridBagConstraints10);

    }
    
    /**
     * Runs on every combo action event. Once the first event has passed, changing the definition
     * asks whether to reset the schedule; a yes reloads the default dates for the newly selected
     * definition through setDates, and a no keeps the current inputs.
     */
    private void definitionChoiceActionPerformed(java.awt.event.ActionEvent evt) {
        if (!firstTime) {
            if (IHVOptionPane.showConfirmDialog(this, Translator.instance().getTranslation("SCHEDULING_RESET"),
                    Translator.instance().getTranslation("INPUT_CHANGE"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                setDates();
            }
        }
        else {
            firstTime = false;
        }
    }
    
    /**
     * Places the tabs on the leading side for the user's locale (left for left-to-right, right
     * otherwise) and gives each tab an icon label with the text under the icon.
     */
    private void drawGui() {
        if (ComponentOrientation.getOrientation(local).isLeftToRight()) {
            basePanel.setTabPlacement(SwingConstants.LEFT);
        } else {
            basePanel.setTabPlacement(SwingConstants.RIGHT);
        }
        // Each icon path is the user's icon theme prefix followed by a file name.
        String theme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
        Iconkit kit = Iconkit.instance();
        JLabel javaLabel = new JLabel(trans.getTranslation("ABSOLUTE"), new ImageIcon(kit.getImage(theme + "dialog/single-shot.png")),
                SwingConstants.CENTER);
        JLabel linuxLabel = new JLabel(trans.getTranslation("RELATIVE_STOP"), new ImageIcon(kit.getImage(theme + "dialog/cumulative.png")),
                SwingConstants.CENTER);
        JLabel windowsLabel = new JLabel(trans.getTranslation("RELATIVE"), new ImageIcon(kit.getImage(theme + "dialog/recurring.png")),
                SwingConstants.CENTER);
        // Adding a component that a JTabbedPane already holds first removes its old tab, so after
        // these calls the three panels sit again at indexes 0, 1 and 2 in the same order, now with
        // empty titles.
        basePanel.addTab("", aaPanel);
        basePanel.addTab("", arPanel);
        basePanel.addTab("", rrPanel);
        javaLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        javaLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        basePanel.setTabComponentAt(0, javaLabel);
        linuxLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        linuxLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        basePanel.setTabComponentAt(1, linuxLabel);
        windowsLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        windowsLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        basePanel.setTabComponentAt(2, windowsLabel);
        // Picking a tab by hand reapplies that tab's flags and enabled widgets. When manageActions
        // selects the tab that is already showing, no change event follows, so the listener does
        // not loop.
        basePanel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
            	manageActions(basePanel.getSelectedIndex());
            }
        });
    }
    
    /**
     * Cancel needs no confirmation here; the method always returns true.
     */
    public boolean messageCancel() {
        return true;
    }
    
    /**
     * Fills default inputs for the selected definition. The backend returns dates for the
     * definition's property list: entry 0 becomes the data start in both the start calendar and
     * the accumulated panel, and entry 1 becomes the end after clamping. Precondition:
     * definitionList is not empty and the combo index points into it.
     */
    private void setDates() {
        Date[] inter = backend.getReportSchedulingDates(definitionList.get(definitionChoice.getSelectedIndex()).getPropertyList());
        startCalendar.setDate(inter[0]);
        Date temp = new Date();
        reportAccumulated.setCalendar(inter[0]);
        reportAccumulated.setOffset(0, 0);
        
        // Uses the same argument order as init: offset value and unit, then duration value and
        // unit; here 1 with unit 4 for both.
        reportFixed.setCalendar(1, 4, 1, 4);
        // Sets the default repetition for both relative panels: interval 1, repetition unit index
        // 3 (weeks in messageOK's mapping), first run at the current time.
        initRepetition(1, 3, temp);
        
        // Clamps the end to one second before now. If now is 12:00:00 and the range ends at 12:30,
        // the end calendar gets 11:59:59; a range ending at 11:00 is used unchanged. This keeps
        // the default end from lying after the run time, which messageOK rejects.
        temp.setSeconds(temp.getSeconds() - 1);
        if (inter[1].getTime() > temp.getTime()) {
            stopCalendar.setDate(temp);
        }
        else {
            stopCalendar.setDate(inter[1]);
        }
    }

    /**
     * Must be called before the dialog is used. Puts the cached definition names into a fresh
     * combo model, then branches on whether obj already has a data definition: a new entry gets
     * default dates when a definition exists, and an existing entry is read back through init.
     */
    public void setData(java.util.List<ReportScheduleInfo> list, ReportScheduleInfo obj, Class<ReportScheduleInfo> clazz, Object locale) {
        this.list = list;
        this.obj = obj;
        this.definitionList = backend.getReportDefinitionCache();
        definitionModel = new DefaultComboBoxModel(getDisplayDefinitions());
        definitionChoice.setModel(definitionModel);
        if (this.obj.getDataDefinition() == null) {
            firstTime = false;
            // setDates indexes definitionList, so it is skipped when the cache is empty; messageOK
            // then refuses with MISSING_DEFINITION.
            if (!definitionList.isEmpty()) {
                setDates();
            }
            editFlag = false;
        }
        else {
            firstTime = true;
            editFlag = true;
            init();
        }
    }

    public String getHelpTag() {
        return "DialogReportScheduleList";
    }
        
    /**
     * Gives both relative panels the same interval, unit index and start date, so switching
     * between tabs 1 and 2 shows the same repetition.
     */
    private void initRepetition(int interval, int unit, Date start) {
        reportAccumulated.setRepetition(interval, unit);
        reportAccumulated.setStartDate(start);
        reportFixed.setRepetition(interval, unit);
        reportFixed.setStartDate(start);
    }
    
    /**
     * Returns the names in cache order, so combo index i matches definitionList.get(i).
     */
    private String[] getDisplayDefinitions() {
        String[] strings = new String[definitionList.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = definitionList.get(i).getReportName();
        }
        return strings;
    }
    
    /**
     * Reverses messageOK. It selects the saved definition by name, converts the trigger's time
     * unit into a repetition index, loads the stored data bounds into the widgets that match their
     * kind, and switches to the tab for the stored end type.
     */
    private void init() {
        definitionChoice.setSelectedItem(obj.getDataDefinition().getReportName());
        
        // Stays 0 for any unit value outside the cases below.
        int unit = 0;
        int interval = obj.getSchedulingTrigger().getInterval().getValue();
        
        // time unit values 1..6 (minutes..years) map to repetition unit indexes 0..5
        switch (obj.getSchedulingTrigger().getInterval().getUnit().value()) {
            case 1:
                unit = 0;
                break;
            case 2:
                unit = 1;
                break;
            case 3:
                unit = 2;
                break;
            case 4:
                unit = 3;
                break;
            case 5:
                unit = 4;
                break;
            case 6:
                unit = 5;
                break;
        }
        // The trigger's first run time, used below as the start date of the repetition panels.
        Date date = new Date(obj.getSchedulingTrigger().getStartTime());
        ReportDataStartInfo start = obj.getDataDefinition().getDataInterval().getStartTime();
        ReportDataEndInfo stop = obj.getDataDefinition().getDataInterval().getEndTime();
        // start discriminator 1: absolute timestamp
        if (start.getDiscriminator() == 1) {
            startAbsolute = true;
            // end discriminator 0: time before creation
            if (stop.getDiscriminator() == 0) {
                reportAccumulated.setCalendar(new Date(start.getMillisecondsTimestamp()));
            }
            else {
                startCalendar.setDate(new Date(start.getMillisecondsTimestamp()));
            }
        }
        else {
            startAbsolute = false;
        }
        // Each branch ends in manageActions, which overwrites both flags, so the stop
        // discriminator alone sets the final pair: 0 selects tab 1, 1 selects tab 2, and any other
        // value selects tab 0.
        if (stop.getDiscriminator() == 0) {
            manageActions(1);
            reportAccumulated.setOffset(stop.getTimeBeforeCreation().getValue(),stop.getTimeBeforeCreation().getUnit().value());
        }
        // end discriminator 1: time after start time
        else if (stop.getDiscriminator() == 1) {
            manageActions(2);
            reportFixed.setCalendar(start.getTimeBeforeCreation().getValue(),start.getTimeBeforeCreation().getUnit().value(),
                    stop.getTimeAfterStartTime().getValue(),stop.getTimeAfterStartTime().getUnit().value());
        }
        else {
            stopAbsolute = true;
            stopCalendar.setDate(new Date(stop.getMillisecondsTimestamp()));
            manageActions(0);
        }
        // Only the relative tabs use repetition settings, so an absolute schedule leaves whatever
        // repetition the panels already hold.
        if (!startAbsolute || !stopAbsolute) {
            initRepetition(interval, unit, date); 
        }
    }
    
    /**
     * Switches mode: sets both flags, enables only that mode's inputs and selects its tab. Any
     * index other than 0 or 1 falls through to the fixed-period mode.
     */
    private void manageActions(int index) {
        if (index == actions[0]) {
            startAbsolute = true;
            stopAbsolute = true;
            
            reportAccumulated.disable();
            reportFixed.disable();
            stopCalendar.setEnabled(true);
            startCalendar.setEnabled(true);
            
            basePanel.setSelectedIndex(actions[0]);
        }
        else if (index == actions[1]) {
            startAbsolute = true;
            stopAbsolute = false;
            
            reportAccumulated.enable();
            reportFixed.disable();
            stopCalendar.setEnabled(false);
            startCalendar.setEnabled(false);
            
            basePanel.setSelectedIndex(actions[1]);
        }
        else {
            startAbsolute = false;
            stopAbsolute = false;
            
            reportAccumulated.disable();
            reportFixed.enable();
            stopCalendar.setEnabled(false);
            startCalendar.setEnabled(false);
            
            basePanel.setSelectedIndex(actions[2]);
        }
    }
    
    /**
     * Validates the input and writes it into obj, returning false at the first failed check and
     * showing a dialog only when showErrors is true. The steps are: the repetition for the mode,
     * the trigger start, locale and name, the interval, the data start (helpDate) and data end
     * (schedulingStop), two time checks, an overlap check, then storing.
     */
    public boolean messageOK(boolean showErrors) {
        int schedulingInterval = 0;
        int schedulingUnit = 0;
        Date helpDate = null;
        Date schedulingStart = null;
        Date schedulingStop = null;

        // New entries start from a fresh trigger and data definition; in edit mode the existing
        // obj is changed directly.
        if (!editFlag) {
            obj = new ReportScheduleInfo();
            obj.setSchedulingTrigger(new BaseTriggerInfo());
            obj.setDataDefinition(new ReportDataInfo());
        }

        // Absolute mode is a single run with no repeats, scheduled for the current time; its
        // interval value 0 with unit index 0 becomes 0 minutes below.
        if (startAbsolute && stopAbsolute) {
            obj.getSchedulingTrigger().setRepeatCount(0);
            schedulingInterval = 0;
            schedulingUnit = 0;
            schedulingStart = new Date();
        }
        else if (!stopAbsolute && startAbsolute){
            schedulingInterval = reportAccumulated.getRepetitionInterval();
            schedulingUnit = reportAccumulated.getRepetitionUnitIndex();
            schedulingStart = new Date(reportAccumulated.getStartDate().getTime());
        }
        else {
            schedulingInterval = reportFixed.getRepetitionInterval();
            schedulingUnit = reportFixed.getRepetitionUnitIndex();
            schedulingStart = new Date(reportFixed.getStartDate().getTime());
        }

        // With no definition there is no name to store, so the method fails here before the
        // trigger and data definition are written.
        if (definitionList.isEmpty()) {
            if (showErrors) {
                IHVOptionPane.showMessageDialog(this, trans.getTranslation("MISSING_DEFINITION"),
                        trans.getTranslation("INPUT_ERROR"),JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        else {
            // From here obj is written step by step; if a later check returns false, these writes
            // stay on obj.
            obj.getSchedulingTrigger().setStartTime(schedulingStart.getTime());
            ReportLocaleInfo tempLoc = new ReportLocaleInfo();
            tempLoc.setCountry(local.getCountry());
            tempLoc.setLanguage(local.getLanguage());
            tempLoc.setVariant(local.getVariant());
            obj.getDataDefinition().setLocale(tempLoc);
            obj.getDataDefinition().setReportName((String)definitionChoice.getSelectedItem());
            // helpDate (data start) and schedulingStop (data end) both begin as copies of the
            // first run time; the branches below move them to the real bounds so the checks at the
            // end can compare them.
            helpDate = new Date(schedulingStart.getTime());
            schedulingStop = new Date(schedulingStart.getTime());
            TimeIntervalInfo tempInter = new TimeIntervalInfo();
            tempInter.setValue(schedulingInterval);
            // Repetition unit index 0..5 selects minutes through years, the reverse of the mapping
            // in init.
            switch (schedulingUnit){
                case 0:
                    tempInter.setUnit(TimeUnit.TU_MINUTES);
                    break;
                case 1:
                    tempInter.setUnit(TimeUnit.TU_HOURS);
                    break;
                case 2:
                    tempInter.setUnit(TimeUnit.TU_DAYS);
                    break;
                case 3:
                    tempInter.setUnit(TimeUnit.TU_WEEKS);
                    break;
                case 4:
                    tempInter.setUnit(TimeUnit.TU_MONTHS);
                    break;
                case 5:
                    tempInter.setUnit(TimeUnit.TU_YEARS);
                    break;
            }
            if (tempInter.getUnit().equals(com.renvaza.ihivision.model.corba.scheduler.TimeUnit.TU_SECONDS) && schedulingInterval < 60) {
                if (showErrors) {
                    IHVOptionPane.showMessageDialog(this, trans.getTranslation("MINIMUM_INTERVAL"),
                            trans.getTranslation("INPUT_ERROR"),JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            obj.getSchedulingTrigger().setInterval(tempInter);
            ReportDataIntervalInfo tempDataInter = new ReportDataIntervalInfo();
            ReportDataStartInfo tempStart = new ReportDataStartInfo();
            ReportDataEndInfo tempEnd = new ReportDataEndInfo();
            // For an absolute start, the date comes from the calendar in tab 0 or from the
            // accumulated panel in tab 1, and helpDate becomes that date.
            if (startAbsolute) {
                Date tempDate;
                if (stopAbsolute) {
                    tempDate = startCalendar.getDate();
                } else {
                    tempDate = reportAccumulated.getStart();
                }
                // 1: absolute timestamp
                tempStart.setDiscriminator(1);
                tempStart.setMillisecondsTimestamp(tempDate.getTime());
                helpDate = tempDate;
            }
            else {
                // A fixed-period start is an offset before each run; helpDate is moved back by it
                // only so it can be checked. Offset unit index 0..6 covers seconds through years,
                // one unit more than the repetition. Example: a run at 12:00 with offset 3 and
                // unit index 2 (hours) gives helpDate 09:00.
                TimeIntervalInfo tempStartInter = new TimeIntervalInfo();
                int time = reportFixed.getOffsetValue();
                // The panel reports -1 for an offset it cannot accept, and that is shown with the
                // positive-integer message.
                if (time == -1) {
                    if (showErrors) {
                        IHVOptionPane.showMessageDialog(this, trans.getTranslation("POSITIVE_INTEGER_MESSAGE"),
                                trans.getTranslation("INPUT_ERROR"),JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
                tempStartInter.setValue(time);
                switch (reportFixed.getOffsetUnit()) {
                    case 0:
                        tempStartInter.setUnit(TimeUnit.TU_SECONDS);
                        helpDate.setSeconds(helpDate.getSeconds() - tempStartInter.getValue());
                        break;
                    case 1:
                        tempStartInter.setUnit(TimeUnit.TU_MINUTES);
                        // Date setters normalise out-of-range fields: 12:30 minus 90 minutes sets
                        // minutes to -60 and yields 11:00.
                        helpDate.setMinutes(helpDate.getMinutes() - tempStartInter.getValue());
                        break;
                    case 2:
                        tempStartInter.setUnit(TimeUnit.TU_HOURS);
                        helpDate.setHours(helpDate.getHours() - tempStartInter.getValue());
                        break;
                    case 3:
                        tempStartInter.setUnit(TimeUnit.TU_DAYS);
                        helpDate.setDate(helpDate.getDate() - tempStartInter.getValue());
                        break;
                    case 4:
                        tempStartInter.setUnit(TimeUnit.TU_WEEKS);
                        // A week is applied as seven days.
                        helpDate.setDate(helpDate.getDate() - 7 * tempStartInter.getValue());
                        break;
                    case 5:
                        tempStartInter.setUnit(TimeUnit.TU_MONTHS);
                        helpDate.setMonth(helpDate.getMonth() - tempStartInter.getValue());
                        break;
                    case 6:
                        tempStartInter.setUnit(TimeUnit.TU_YEARS);
                        helpDate.setYear(helpDate.getYear() - tempStartInter.getValue());
                        break;
                }
                // 0: time before creation
                tempStart.setDiscriminator(0);
                tempStart.setTimeBeforeCreation(tempStartInter);
            }
            // An absolute end from the calendar becomes schedulingStop directly.
            if (stopAbsolute) {
                Date tempDate = stopCalendar.getDate();
                // 2: absolute timestamp
                tempEnd.setDiscriminator(2);
                tempEnd.setMillisecondsTimestamp(tempDate.getTime());
                schedulingStop = tempDate;
            }
            else {
                TimeIntervalInfo tempEndInter = new TimeIntervalInfo();
                int time;
                int unit;
                // The accumulated mode ends the data window an offset before each run; the fixed
                // mode ends it a duration after the start.
                if (startAbsolute) {
                    unit = reportAccumulated.getOffsetUnit();
                    time = reportAccumulated.getOffsetValue();
                }
                else {
                    unit = reportFixed.getDurationUnit();
                    time = reportFixed.getDurationValue();
                }
                if (time == -1) {
                    if (showErrors) {
                        IHVOptionPane.showMessageDialog(this, trans.getTranslation("POSITIVE_INTEGER_MESSAGE"),
                                trans.getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
                tempEndInter.setValue(time);
                // schedulingStop moves back from the run time by the interval. In accumulated mode
                // that is already the final end, e.g. a run at 12:00 with offset 1 day ends the
                // data at 12:00 the day before.
                switch (unit) {
                    case 0:
                        tempEndInter.setUnit(TimeUnit.TU_SECONDS);
                        schedulingStop.setSeconds(schedulingStop.getSeconds() - tempEndInter.getValue());
                        break;
                    case 1:
                        tempEndInter.setUnit(TimeUnit.TU_MINUTES);
                        schedulingStop.setMinutes(schedulingStop.getMinutes() - tempEndInter.getValue());
                        break;
                    case 2:
                        tempEndInter.setUnit(TimeUnit.TU_HOURS);
                        schedulingStop.setHours(schedulingStop.getHours() - tempEndInter.getValue());
                        break;
                    case 3:
                        tempEndInter.setUnit(TimeUnit.TU_DAYS);
                        schedulingStop.setDate(schedulingStop.getDate() - tempEndInter.getValue());
                        break;
                    case 4:
                        tempEndInter.setUnit(TimeUnit.TU_WEEKS);
                        schedulingStop.setDate(schedulingStop.getDate() - 7 * tempEndInter.getValue());
                        break;
                    case 5:
                        tempEndInter.setUnit(TimeUnit.TU_MONTHS);
                        schedulingStop.setMonth(schedulingStop.getMonth() - tempEndInter.getValue());
                        break;
                    case 6:
                        tempEndInter.setUnit(TimeUnit.TU_YEARS);
                        schedulingStop.setYear(schedulingStop.getYear() - tempEndInter.getValue());
                        break;
                }
                // In fixed mode the end counts forward from the start, so schedulingStop is
                // rebuilt as helpDate plus (run time minus the moved stop), that is, start plus
                // duration. Example: run 12:00 with offset 3 hours gives helpDate 09:00; a
                // duration of 2 hours first moves the stop to 10:00, and the rebuilt end is 09:00
                // + 2 h = 11:00.
                if (tempStart.getDiscriminator() == 0) {
                    // 1: time after start time
                    tempEnd.setDiscriminator(1);
                    tempEnd.setTimeAfterStartTime(tempEndInter);
                    schedulingStop = new Date(helpDate.getTime() + schedulingStart.getTime() - schedulingStop.getTime());
                }
                else {
                    // 0: time before creation
                    tempEnd.setDiscriminator(0);
                    tempEnd.setTimeBeforeCreation(tempEndInter);
                }
            }
            // The data start must lie at least one minute (60000 ms) before the data end: with a
            // start of 09:00, an end of 09:00:30 fails and 09:01 passes.
            if (helpDate.getTime() > schedulingStop.getTime() - 60000l) {
                if (showErrors) {
                    IHVOptionPane.showMessageDialog(this, trans.getTranslation("SCHEDULE_TIME_INCONSISTENCY_ERROR"),
                            trans.getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            else if (schedulingStop.getTime() > schedulingStart.getTime()) {
                if (showErrors) {
                    IHVOptionPane.showMessageDialog(this, trans.getTranslation("INVALID_SCHEDULE_TIME"),
                            trans.getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            // The data interval is attached only after both time checks have passed.
            tempDataInter.setEndTime(tempEnd);
            tempDataInter.setStartTime(tempStart);
            obj.getDataDefinition().setDataInterval(tempDataInter);
            // Any listed entry that dataEquals reports as equal to obj blocks saving.
            for (ReportScheduleInfo info : list) {
                if (obj.dataEquals(info)) {
                    if (showErrors) {
                        IHVOptionPane.showMessageDialog(this, trans.getTranslation("REPORT_SCHEDULE_OVERLAP"), 
                                trans.getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
            }
            // In edit mode obj has already been changed in place, so nothing is added and the
            // result is true.
            if (editFlag) {
                for (ReportScheduleInfo info : list) {
                    if (info.keyEquals(obj)) {
                        info = obj;
                        break;
                    }
                }
                return true;
            }
            else {
                // A new entry is appended to the caller's list, which is how it reaches the table.
                list.add(obj);
                return true;
            }
        }
    }

    /**
     * Widgets created in initComponents; reportAccumulated and reportFixed hold the inputs of tabs
     * 1 and 2, and the two calendars belong to tab 0.
     */
    private JPanel aaPanel;
    private JPanel arPanel;
    private JTabbedPane basePanel;
    private JComboBox definitionChoice;
    private JLabel definitionLabel;
    private BeanSeparator definitionSeparation;
    private JLabel filler;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private PanelReportAccumulated reportAccumulated;
    private PanelReportFixedPeriod reportFixed;
    private JPanel rrPanel;
    private JCalendarCombo startCalendar;
    private JCalendarCombo stopCalendar;

}
