/*
 * Edits one alarm in a scrollable Swing form built on a GridBagLayout and shows a checkbox table
 * of the actions the parent alarms editor offers. Listeners on the category combo, the two trigger
 * radio buttons and the 'always' checkbox keep the delay, filter, time and send-message inputs
 * enabled or disabled in step with each other. The severity and category combos stay empty until
 * setData, because the category strings depend on the alarm's locale, and this class uses their
 * indices directly as the stored values. The import button copies an event picked in a second
 * dialog into the filter inputs, and messageOK checks the inputs in a fixed order before anything
 * beyond the texts is written.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.Alarm;
import com.renvaza.ihivision.model.EventAction;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.freixas.jcalendar.JCalendarCombo;

/**
 * Editor panel for one Alarm in the alarm preferences table. setData loads an alarm into the form.
 * messageOK validates the form, writes it back into the alarm and adds the alarm to the shared
 * list. Category index 17 and severity index 3 mean 'any' and are stored as null. Category index
 * 15 switches off the filter, delay, time and send-message inputs.
 */
public class DialogPrefsAlarmEntry extends IHVPanel implements DialogTableEntryEditor<Alarm> {

    /** The list of actions for the model table: Action and if active */
    private List actionSelection;

    /** A reference to the list of alarms in the preferences pane */
    private List<Alarm> objectList;

    /** The alarm object we are editing*/
    private Alarm alarm;

    /** Available severity icon images */
    private final ImageIcon[] severityIcon;

    /** Locale of the alarm */
    private Locale alarmLocale;

    /** The severity resource strings */
    private final String[] severityName = {
            "EVENT_SEVERITY_INFO",
            "EVENT_SEVERITY_WARNING",
            "EVENT_SEVERITY_ERROR",
            "EVENT_SEVERITY_ANY"
        };

    /** Maximum number of characters of the delay input */
    private static final int DELAY_INPUT_LENGTH = 6;

    /**
     * Creates the dialog.
     */
    public DialogPrefsAlarmEntry() {
        // initComponents must run first because every widget used below is created there; the
        // steps after it change its defaults, such as the '1m' delay text, which is replaced by
        // '20m' just below.
        initComponents();
        // set a fixed width for the delay input
        Dimension size;
        // The preferred size is read, only its width is changed and the result is set back, so the
        // width is fixed at 133 while the height stays as the editor computed it.
        size = beanTimeIntervalEditor1.getPreferredSize();
        size.width = 133;
        beanTimeIntervalEditor1.setPreferredSize(size);
        // set up the delay input
        beanTimeIntervalEditor1.setText("20m");
        // The delay text field gets an IntegerDocument limited to DELAY_INPUT_LENGTH, which is 6,
        // as the limit on the delay input.
        IntegerDocument idoc = new IntegerDocument();
        idoc.setFixedLength(DELAY_INPUT_LENGTH);
        beanTimeIntervalEditor1.getTextField().setDocument(idoc);

        // doClick fires the action listeners as a real click would. The checkbox starts clear, so
        // one click selects it and jCheckBox1ActionPerformed disables both calendars. The radio
        // click selects the event-time trigger and disables the delay editor. setData sets these
        // states again from the alarm.
        jCheckBox1.doClick();       // switch time selectors off
        jRadioButton1.doClick();    // switch to event time
        // The tooltip is built here for the default locale and rebuilt in setData for the alarm's
        // locale.
        msgField.setToolTipText(this.getMessageTokenHelpText(Locale.getDefault()));
        // SeverityBoxRenderer indexes this array with the Severity value of an entry, or with 3
        // for the 'any' entry, so it needs an icon at each of those positions.
        severityIcon = EventList.getSeverityImages();

        // The table has no header and allows only one selected row; its two column widths are set
        // in setData once the real model is in place.
        table.setTableHeader(null);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowGrid(false);
        // Giving the viewport the table's background makes the empty area below the last row look
        // like part of the table.
        tableScroller.getViewport().setBackground(table.getBackground());

        // siehe severityBoxRenderer
        severityComboBox.setRenderer(new SeverityBoxRenderer());
        helpLabelMessage.setVisible(false);
    }

    /**
     * setData calls this only after alarmLocale is set, because the category strings are fetched
     * in that locale. The severity combo gets INFO, WARNING and ERROR in that order and then the
     * string 'any', so index 0 to 2 is the severity and 3 is 'any'. The category strings are added
     * in the order EventList returns them, and each index is used as a category value.
     */
    private void fillComboBoxes() {
        // fill the severity combo
        severityComboBox.addItem(Severity.ES_INFO);
        severityComboBox.addItem(Severity.ES_WARNING);
        severityComboBox.addItem(Severity.ES_ERROR);
        severityComboBox.addItem("any");
        // fill the category combo
        String[] items = EventList.getCategoryStrings(alarmLocale);
        for (String item : items) {
            categoryComboBox.addItem(item);
        }
    }

    /**
     * Builds an HTML tooltip: a translated heading, then a bullet list with one item for each key
     * in Alarm.ALARM_MESSAGE_TOKENS, translated in the given locale. The heading uses the
     * translator's call without a locale, so it follows the default language even when the alarm's
     * locale differs.
     */
    private String getMessageTokenHelpText(Locale locale) {
        StringBuilder help = new StringBuilder("<html>");
        Translator trans = Translator.instance();
        help.append(trans.getTranslation("ALLOWED_MESSAGE_TOKENS"));
        help.append("<br><ul>");
        // An empty token array leaves only the heading and an empty list.
        for (String tokenTranslation : Alarm.ALARM_MESSAGE_TOKENS) {
            help.append("<li>");
            help.append(trans.getTranslation(tokenTranslation, locale));
            help.append("</li>");
        }
        help.append("</ul></html>");
        return help.toString();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        buttonGroup1 = new javax.swing.ButtonGroup();
        jScrollPane1 = new JScrollPane();
        scrollPanel = new JPanel();
        jRadioButton1 = new JRadioButton();
        helpLabelMessage = new JTextArea();
        nameField = new JTextField();
        beanTimeIntervalEditor1 = new BeanTimeIntervalEditor();
        severityComboBox = new JComboBox<Severity>();
        jRadioButton2 = new JRadioButton();
        sourceField = new JTextField();
        msgField = new JTextField();
        calendarComboEnd = new JCalendarCombo();
        messageField = new JTextField();
        helpLabelFilter = new JLabel();
        localeLabel = new JLabel();
        sourceLabel = new JLabel();
        endLabel = new JLabel();
        userLabel = new JLabel();
        componentLabel = new JLabel();
        messageLabel = new JLabel();
        startLabel = new JLabel();
        componentField = new JTextField();
        categoryLabel = new JLabel();
        categoryComboBox = new JComboBox<String>();
        actionLabel = new JLabel();
        localeField = new JLabel();
        severityLabel = new JLabel();
        userField = new JTextField();
        msgLabel = new JLabel();
        importButton = new JButton();
        calendarComboStart = new JCalendarCombo();
        jCheckBox1 = new JCheckBox();
        nameLabel = new JLabel();
        activeCheckBox = new JCheckBox();
        alarmSeparator = new BeanSeparator();
        filterSeparator = new BeanSeparator();
        msgSeparator = new BeanSeparator();
        actionSeparator = new BeanSeparator();
        timeSeparator = new BeanSeparator();
        alarmTypeSeparator = new BeanSeparator();
        fillerRight = new JLabel();
        fillerLeft = new JLabel();
        importSeparator = new javax.swing.JSeparator();
        tableScroller = new JScrollPane();
        table = new JTable();
        // Both panels use GridBagLayout. scrollPanel holds the whole form in columns 0 to 5, and
        // this panel holds only the scroll pane around it.
        setLayout(new GridBagLayout());
        scrollPanel.setLayout(new java.awt.GridBagLayout());

        // Both radios share buttonGroup1, so selecting one clears the other. messageOK stores
        // jRadioButton1's state and tests jRadioButton2 for the delay checks, and these two agree
        // only because of the group.
        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setText("ALARM_TYPE1");
        jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        // Rows of scrollPanel by gridy, top to bottom: 0 the type separator, 1 and 2 the triggers,
        // 3 the delay, 4 the alarm separator, 5 the name, 6 active, 7 the locale, 9 the filter
        // separator, 10 the filter help, 11 to 16 severity, category, user, source, component and
        // message, 18 the time separator, 19 'always', 20 and 21 start and end, 22 the message
        // separator, 23 the message help, 24 the send message, 25 the actions separator and 26 the
        // table. Labels sit in column 1 and inputs start at column 2.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        scrollPanel.add(jRadioButton1, gridBagConstraints);

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 23;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        scrollPanel.add(helpLabelMessage, gridBagConstraints1);

        endLabel.setText("END:");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 21;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints2.insets = new java.awt.Insets(0, 0, 0, 5);
        scrollPanel.add(endLabel, gridBagConstraints2);

        messageLabel.setText("ALARM_MESSAGE:");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 16;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
        scrollPanel.add(messageLabel, gridBagConstraints3);

        categoryLabel.setText("ALARM_CATEGORY:");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 12;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 5);
        scrollPanel.add(categoryLabel, gridBagConstraints4);

        sourceLabel.setText("ALARM_SOURCE:");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 14;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints5.insets = new java.awt.Insets(5, 5, 5, 5);
        scrollPanel.add(sourceLabel, gridBagConstraints5);

        msgLabel.setText("ALARM_MESSAGE:");
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 24;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints6.insets = new java.awt.Insets(5, 5, 5, 5);
        scrollPanel.add(msgLabel, gridBagConstraints6);

        // setData replaces this four-row model with an ActionSelectionTableModel over the alarm's
        // actions, so these rows and titles are not what the user sees after loading.
        tableScroller.setPreferredSize(new java.awt.Dimension(300, 80));
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        tableScroller.setViewportView(table);

        // The actions table is the only child of scrollPanel with weighty, so any extra height of
        // the form goes to it. It spans columns 2 to 4 like the other wide inputs.
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 26;
        gridBagConstraints7.gridwidth = 3;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.weighty = 1.0;
        gridBagConstraints7.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(tableScroller, gridBagConstraints7);

        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 24;
        gridBagConstraints8.gridwidth = 3;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(msgField, gridBagConstraints8);

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.gridy = 20;
        gridBagConstraints9.gridwidth = 3;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints9.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(calendarComboStart, gridBagConstraints9);

        activeCheckBox.setText("ALARM_ACTIVE_LONG");
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 2;
        gridBagConstraints10.gridy = 6;
        gridBagConstraints10.gridwidth = 3;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints10.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(activeCheckBox, gridBagConstraints10);

        // This '1m' is overwritten by '20m' in the constructor and later by the alarm's delay in
        // setData.
        beanTimeIntervalEditor1.setText("1m");
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 2;
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints11.insets = new java.awt.Insets(5, 5, 5, 5);
        scrollPanel.add(beanTimeIntervalEditor1, gridBagConstraints11);

        actionSeparator.setText("ALARM_ACTIONS");
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 25;
        gridBagConstraints12.gridwidth = 6;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new java.awt.Insets(10, 5, 5, 5);
        scrollPanel.add(actionSeparator, gridBagConstraints12);

        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 2;
        gridBagConstraints13.gridy = 16;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(messageField, gridBagConstraints13);

        // The blank labels in columns 0 and 5 of row 26 give those outer columns a few characters
        // of width, which indents the form on both sides.
        fillerRight.setText("     ");
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 5;
        gridBagConstraints14.gridy = 26;
        scrollPanel.add(fillerRight, gridBagConstraints14);

        msgSeparator.setText("ALARM_MESSAGE");
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 22;
        gridBagConstraints15.gridwidth = 6;
        gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.insets = new java.awt.Insets(10, 5, 5, 5);
        scrollPanel.add(msgSeparator, gridBagConstraints15);

        // A vertical line in column 3 across rows 11 to 16 separates the filter inputs from the
        // import button, which spans the same rows in column 4.
        importSeparator.setOrientation(javax.swing.SwingConstants.VERTICAL);
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 3;
        gridBagConstraints16.gridy = 11;
        gridBagConstraints16.gridheight = 6;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints16.insets = new java.awt.Insets(8, 5, 8, 5);
        scrollPanel.add(importSeparator, gridBagConstraints16);

        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 2;
        gridBagConstraints17.gridy = 13;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.weightx = 1.0;
        gridBagConstraints17.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(userField, gridBagConstraints17);

        alarmSeparator.setText("ALARM");
        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 4;
        gridBagConstraints18.gridwidth = 6;
        gridBagConstraints18.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints18.insets = new java.awt.Insets(10, 5, 5, 5);
        scrollPanel.add(alarmSeparator, gridBagConstraints18);

        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.gridx = 2;
        gridBagConstraints19.gridy = 11;
        gridBagConstraints19.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.weightx = 1.0;
        gridBagConstraints19.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(severityComboBox, gridBagConstraints19);

        startLabel.setText("START:");
        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 20;
        gridBagConstraints20.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints20.insets = new java.awt.Insets(0, 0, 0, 5);
        scrollPanel.add(startLabel, gridBagConstraints20);

        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 2;
        gridBagConstraints21.gridy = 14;
        gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.weightx = 1.0;
        gridBagConstraints21.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(sourceField, gridBagConstraints21);

        jCheckBox1.setText("DRAW_ALWAYS");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
        gridBagConstraints22.gridx = 2;
        gridBagConstraints22.gridy = 19;
        gridBagConstraints22.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints22.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(jCheckBox1, gridBagConstraints22);

        importButton.setText("ALARM_IMPORT");
        importButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
        gridBagConstraints23.gridx = 4;
        gridBagConstraints23.gridy = 11;
        gridBagConstraints23.gridheight = 6;
        gridBagConstraints23.insets = new java.awt.Insets(0, 5, 0, 5);
        scrollPanel.add(importButton, gridBagConstraints23);

        alarmTypeSeparator.setText("PROPERTY_TYPE");
        java.awt.GridBagConstraints gridBagConstraints24 = new java.awt.GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridy = 0;
        gridBagConstraints24.gridwidth = 6;
        gridBagConstraints24.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.insets = new java.awt.Insets(10, 5, 5, 5);
        scrollPanel.add(alarmTypeSeparator, gridBagConstraints24);

        java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();
        gridBagConstraints25.gridx = 2;
        gridBagConstraints25.gridy = 21;
        gridBagConstraints25.gridwidth = 3;
        gridBagConstraints25.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints25.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(calendarComboEnd, gridBagConstraints25);

        // Because of this listener, every setSelectedIndex on the category combo, including the
        // calls in setData and the import handler, runs categoryComboBoxActionPerformed.
        categoryComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                categoryComboBoxActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();
        gridBagConstraints26.gridx = 2;
        gridBagConstraints26.gridy = 12;
        gridBagConstraints26.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints26.weightx = 1.0;
        gridBagConstraints26.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(categoryComboBox, gridBagConstraints26);

        userLabel.setText("ALARM_USER:");
        java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
        gridBagConstraints27.gridx = 1;
        gridBagConstraints27.gridy = 13;
        gridBagConstraints27.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints27.insets = new java.awt.Insets(5, 5, 5, 5);
        scrollPanel.add(userLabel, gridBagConstraints27);

        nameLabel.setText("ALARM_NAME:");
        java.awt.GridBagConstraints gridBagConstraints28 = new java.awt.GridBagConstraints();
        gridBagConstraints28.gridx = 1;
        gridBagConstraints28.gridy = 5;
        gridBagConstraints28.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints28.insets = new java.awt.Insets(5, 5, 5, 5);
        scrollPanel.add(nameLabel, gridBagConstraints28);

        java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();
        gridBagConstraints29.gridx = 2;
        gridBagConstraints29.gridy = 5;
        gridBagConstraints29.gridwidth = 3;
        gridBagConstraints29.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints29.weightx = 1.0;
        gridBagConstraints29.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(nameField, gridBagConstraints29);

        actionLabel.setText("ALARM_ACTIONS:");
        java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();
        gridBagConstraints30.gridx = 1;
        gridBagConstraints30.gridy = 26;
        gridBagConstraints30.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints30.insets = new java.awt.Insets(5, 5, 5, 5);
        scrollPanel.add(actionLabel, gridBagConstraints30);

        fillerLeft.setText("     ");
        java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();
        gridBagConstraints31.gridx = 0;
        gridBagConstraints31.gridy = 26;
        scrollPanel.add(fillerLeft, gridBagConstraints31);

        timeSeparator.setText("TIME");
        java.awt.GridBagConstraints gridBagConstraints32 = new java.awt.GridBagConstraints();
        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 18;
        gridBagConstraints32.gridwidth = 6;
        gridBagConstraints32.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints32.insets = new java.awt.Insets(10, 5, 5, 5);
        scrollPanel.add(timeSeparator, gridBagConstraints32);

        localeLabel.setText("ALARM_LOCALE:");
        java.awt.GridBagConstraints gridBagConstraints33 = new java.awt.GridBagConstraints();
        gridBagConstraints33.gridx = 1;
        gridBagConstraints33.gridy = 7;
        gridBagConstraints33.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints33.insets = new java.awt.Insets(5, 5, 5, 5);
        scrollPanel.add(localeLabel, gridBagConstraints33);

        java.awt.GridBagConstraints gridBagConstraints34 = new java.awt.GridBagConstraints();
        gridBagConstraints34.gridx = 2;
        gridBagConstraints34.gridy = 15;
        gridBagConstraints34.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints34.weightx = 1.0;
        gridBagConstraints34.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(componentField, gridBagConstraints34);

        severityLabel.setText("ALARM_SEVERITY:");
        java.awt.GridBagConstraints gridBagConstraints35 = new java.awt.GridBagConstraints();
        gridBagConstraints35.gridx = 1;
        gridBagConstraints35.gridy = 11;
        gridBagConstraints35.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints35.insets = new java.awt.Insets(5, 5, 5, 5);
        scrollPanel.add(severityLabel, gridBagConstraints35);

        java.awt.GridBagConstraints gridBagConstraints36 = new java.awt.GridBagConstraints();
        gridBagConstraints36.gridx = 2;
        gridBagConstraints36.gridy = 7;
        gridBagConstraints36.gridwidth = 3;
        gridBagConstraints36.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints36.insets = new java.awt.Insets(5, 0, 5, 5);
        scrollPanel.add(localeField, gridBagConstraints36);

        componentLabel.setText("ALARM_COMPONENT:");
        java.awt.GridBagConstraints gridBagConstraints37 = new java.awt.GridBagConstraints();
        gridBagConstraints37.gridx = 1;
        gridBagConstraints37.gridy = 15;
        gridBagConstraints37.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints37.insets = new java.awt.Insets(5, 5, 5, 5);
        scrollPanel.add(componentLabel, gridBagConstraints37);

        filterSeparator.setText("ALARM_FILTER");
        java.awt.GridBagConstraints gridBagConstraints38 = new java.awt.GridBagConstraints();
        gridBagConstraints38.gridx = 0;
        gridBagConstraints38.gridy = 9;
        gridBagConstraints38.gridwidth = 6;
        gridBagConstraints38.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints38.insets = new java.awt.Insets(10, 5, 5, 5);
        scrollPanel.add(filterSeparator, gridBagConstraints38);

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("ALARM_TYPE2");
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints39 = new java.awt.GridBagConstraints();
        gridBagConstraints39.gridx = 2;
        gridBagConstraints39.gridy = 2;
        gridBagConstraints39.anchor = java.awt.GridBagConstraints.LINE_START;
        scrollPanel.add(jRadioButton2, gridBagConstraints39);

        java.awt.GridBagConstraints gridBagConstraints40 = new java.awt.GridBagConstraints();
        gridBagConstraints40.gridx = 2;
        gridBagConstraints40.gridy = 10;
        gridBagConstraints40.gridwidth = 3;
        gridBagConstraints40.fill = java.awt.GridBagConstraints.HORIZONTAL;
        scrollPanel.add(helpLabelFilter, gridBagConstraints40);

        // scrollPanel sits inside jScrollPane1, which fills this panel, so the form scrolls when
        // the dialog is smaller than the grid.
        jScrollPane1.setViewportView(scrollPanel);

        java.awt.GridBagConstraints gridBagConstraints41 = new java.awt.GridBagConstraints();
        gridBagConstraints41.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints41.weightx = 1.0;
        gridBagConstraints41.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints41);

    }

    /**
     * Opens a DialogPrefsEventImport inside an IhvOkCancelDialog owned by the window that contains
     * this panel, then copies the picked event into the filter inputs. If getSelection returns
     * null, the form is left as it was.
     */
    private void importButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Translator trans = Translator.instance();
        Window parent = WindowHelper.getWindowAncestor(this);
        DialogPrefsEventImport dpei = new DialogPrefsEventImport(getDialogContext());
        OkCancelDialog dialog = new IhvOkCancelDialog(parent, dpei, getDialogContext(), true);
        dialog.removeScrollPane();
        dialog.setTitle("ALARM_IMPORT_EVENT");
        Translator.instance().localizeComponent(dialog);
        // pack sizes the dialog to its content before centerToOwner places it, so the centering
        // uses the final size.
        dialog.pack();
        dialog.centerToOwner();

        // The selection is read right after setVisible returns, so this code depends on that call
        // blocking until the dialog is closed.
        dialog.setVisible(true);
        // if ok:
        Event event = dpei.getSelection();
        if (event != null) {
            userField.setText(event.userName);
            // Source, component and message are translated in the alarm's locale, so the filters
            // hold text in the alarm's language rather than the default one.
            sourceField.setText(trans.getTranslation(event.source, alarmLocale));
            // For EC_USER_ACTIVITY events the component filter is left empty instead of getting a
            // translated component name.
            componentField.setText(Category.EC_USER_ACTIVITY == event.category
                                   ? "" : trans.getTranslation(event.componentname, alarmLocale));
            messageField.setText(trans.getTranslation(event.message, alarmLocale));
            // The event's Severity value is used directly as the combo index, which matches the
            // order of the INFO, WARNING and ERROR entries in fillComboBoxes.
            severityComboBox.setSelectedIndex(event.severity.value());
            // Setting the category fires categoryComboBoxActionPerformed. That updates which
            // inputs are enabled and replaces msgField with the default send message, or clears it
            // when the event's category is index 15.
            categoryComboBox.setSelectedIndex(event.category.value());
        }
    }

    /**
     * Selected means 'always': both calendars are switched off, and messageOK then stores -1 as
     * start and end. The category listener disables this checkbox for index 15, so the user can't
     * toggle it then.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        if (jCheckBox1.isSelected()) {
            calendarComboStart.setEnabled(false);
            calendarComboEnd.setEnabled(false);
        } else {
            calendarComboStart.setEnabled(true);
            calendarComboEnd.setEnabled(true);
        }

    }

    /**
     * The event-time trigger uses no delay, so the editor is disabled; messageOK still stores the
     * editor's text as the delay.
     */
    private void jRadioButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        beanTimeIntervalEditor1.setEnabled(false);
    }

    /**
     * The delayed trigger enables the delay editor. messageOK then needs more than 0 seconds and,
     * when 'always' is clear, needs now plus the delay to stay at or before the end time.
     */
    private void jRadioButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        beanTimeIntervalEditor1.setEnabled(true);
    }

    private void categoryComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
        // category index 15 disables all filter, delay and message inputs
        if (categoryComboBox.getSelectedIndex() == Category._EC_KERNEL_ALIVE) {
            // Besides switching off the inputs, this branch empties msgField. As a result
            // messageOK stores an empty send message for this category and skips the send-message
            // question, which lies inside its non-15 branch.
            importButton.setEnabled(false);
            jRadioButton1.setEnabled(false);
            jRadioButton2.setEnabled(false);
            beanTimeIntervalEditor1.setEnabled(false);
            severityComboBox.setEnabled(false);
            userField.setEnabled(false);
            sourceField.setEnabled(false);
            componentField.setEnabled(false);
            messageField.setEnabled(false);
            jCheckBox1.setEnabled(false);
            msgField.setText("");
            msgField.setEnabled(false);

            // With 'always' selected, jCheckBox1ActionPerformed has already switched the calendars
            // off, so only the case with the checkbox clear needs handling here.
            if (!jCheckBox1.isSelected()) {
                calendarComboStart.setEnabled(false);
                calendarComboEnd.setEnabled(false);
            }
        } else {
            importButton.setEnabled(true);
            jRadioButton1.setEnabled(true);
            jRadioButton2.setEnabled(true);

            // The delay editor comes back only for the delayed trigger, which is the same state
            // the radio handlers would set.
            if (jRadioButton2.isSelected())
            {
                beanTimeIntervalEditor1.setEnabled(true);
            }

            severityComboBox.setEnabled(true);
            userField.setEnabled(true);
            sourceField.setEnabled(true);
            componentField.setEnabled(true);
            messageField.setEnabled(true);
            jCheckBox1.setEnabled(true);
            // Any choice other than index 15 overwrites msgField with the translated default,
            // including text the user typed in it before.
            msgField.setText(Translator.instance().getTranslation("ALARM_DEFAULT_SENDMESSAGE"));
            msgField.setEnabled(true);

            // The calendars return only when 'always' is clear, which restores the state
            // jCheckBox1ActionPerformed would have set.
            if (!jCheckBox1.isSelected()) {
                calendarComboStart.setEnabled(true);
                calendarComboEnd.setEnabled(true);
            }
        }
    }

    /**
     * Fills the editor with the given alarm and warns if the alarm's
     * locale differs from the default locale.
     */
    @Override
    public void setData(List<Alarm> list, Alarm alarm, Class<Alarm> clazz, Object parentEditor) {
        // setData must run before the form is used, because messageOK reads alarm, objectList and
        // actionSelection, and only this method sets them.
        this.alarm = alarm;
        objectList = list;
        // With a non-null clazz the form works on what clone returns instead of the passed alarm,
        // and messageOK's setters and list insert act on that object.
        if (clazz != null) this.alarm = this.alarm.clone();
        // Locale.equals compares language, country and variant. For example, an alarm stored as
        // language 'de' with no country differs from a default of de_DE and triggers the warning
        // below.
        alarmLocale = new Locale(this.alarm.getLanguage(), this.alarm.getCountry(), this.alarm.getVariant());
        localeField.setText(alarmLocale.getDisplayLanguage());
        if (!alarmLocale.equals(Locale.getDefault())) {
            // A JLabel is transparent by default, so setOpaque(true) is needed for the red
            // background to be painted.
            localeField.setOpaque(true);
            localeField.setBackground(Color.red);
            IHVOptionPane.showMessageDialog(this,
                                            Translator.instance().getTranslation("WARNING_ALARM_LANGUAGE"),
                                            Translator.instance().getTranslation("WARNING"),
                                            JOptionPane.WARNING_MESSAGE);
        }
        // Filling must come after alarmLocale is set and before any index is selected below,
        // because the combos stay empty until this call.
        fillComboBoxes();
        msgField.setToolTipText(this.getMessageTokenHelpText(alarmLocale));
        activeCheckBox.setSelected(this.alarm.isActive());
        // The severity combo has no action listener, so unlike the category selection below this
        // choice changes no other input.
        if (this.alarm.getSeverity() != null) {
           severityComboBox.setSelectedIndex(this.alarm.getSeverity());
        } else {
            severityComboBox.setSelectedIndex(3);
        }

        // Selecting a category fires categoryComboBoxActionPerformed. That sets the enabled states
        // and overwrites msgField. This is why the send message is filled in further down, after
        // this line. A null category maps to index 17, and messageOK stores every index of 17 and
        // above as null again.
        if (this.alarm.getCategory() != null) {
            categoryComboBox.setSelectedIndex(this.alarm.getCategory());
        } else {
            categoryComboBox.setSelectedIndex(17);
        }
        // getName and getSendMessage are used with length() directly, so neither may return null.
        // An empty name is shown as the translated word for alarm. messageOK rejects only names
        // that are empty after trimming, so this default can be saved as shown.
        String alarmName = this.alarm.getName();
        if (alarmName.length() == 0) {
            alarmName = Translator.instance().getTranslation("ALARM");
        }
        nameField.setText(alarmName);
        userField.setText(this.alarm.getUser());
        sourceField.setText(this.alarm.getSource());
        componentField.setText(this.alarm.getComponent());
        messageField.setText(this.alarm.getMessage());
        // An empty stored send message is shown as the translated default text.
        String sendMessage = this.alarm.getSendMessage();
        if (sendMessage.length() == 0) {
            sendMessage = Translator.instance().getTranslation("ALARM_DEFAULT_SENDMESSAGE");
        }
        msgField.setText(sendMessage);
        // add all possible actions to the list, with an active flag
        DialogPrefsAlarms parent = (DialogPrefsAlarms)parentEditor;
        actionSelection = new ArrayList<DialogPrefsAlarmEntry.ActionSelection>();
        for (EventAction item : (List<EventAction>) parent.getActions()) {
            // Each row starts checked when the alarm already has that action. The table model
            // edits these flags in place, and messageOK reads them back.
            ActionSelection as = new ActionSelection(item, this.alarm.hasAction(item));
            actionSelection.add(as);
        }
        // doClick runs the radio handlers, so the delay editor ends up enabled only for the
        // delayed trigger.
        if (this.alarm.isWhenEventIsCreated()) {
            jRadioButton1.doClick();
        } else {
            jRadioButton2.doClick();
        }
        // setSelected fires no action event, so the calendar states are set by hand here to match
        // what jCheckBox1ActionPerformed would do.
        if (this.alarm.isAlways()) {
            jCheckBox1.setSelected(true);
            calendarComboStart.setEnabled(false);
            calendarComboEnd.setEnabled(false);
        } else {
            jCheckBox1.setSelected(false);
            calendarComboStart.setEnabled(true);
            calendarComboEnd.setEnabled(true);
        }

        // The branch above re-enables the calendars when 'always' is clear, which would undo what
        // the category listener set for index 15, so they are switched off again here.
        if (categoryComboBox.getSelectedIndex() == Category._EC_KERNEL_ALIVE) {
            calendarComboStart.setEnabled(false);
            calendarComboEnd.setEnabled(false);
        }
        // The alarm's delay text replaces the '20m' that the constructor put in the editor.
        beanTimeIntervalEditor1.setText(this.alarm.getDelayTime());
        Date start;
        // A stored time of -1 means no time was set. messageOK writes -1 when 'always' is on or
        // for index 15, and the calendar then opens at the current time.
        if (this.alarm.getStartTime() != -1) {
            start = new Date(this.alarm.getStartTime());
        } else {
            start = new Date();
        }
        calendarComboStart.setDate(start);
        calendarComboStart.setSelectedIndex(0);
        Date end;
        if (this.alarm.getEndTime() != -1) {
            end = new Date(this.alarm.getEndTime());
        } else {
            end = new Date();
        }
        calendarComboEnd.setDate(end);
        calendarComboEnd.setSelectedIndex(0);

        // The model wraps the same actionSelection list, so checkbox edits in the table are
        // exactly what messageOK reads. The widths are set after setModel because a JTable that
        // creates its columns from the model builds new columns when the model is replaced.
        table.setModel(new ActionSelectionTableModel(actionSelection));
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        table.getColumnModel().getColumn(1).setPreferredWidth(160);
    }

    /**
     * The editor reports the DialogPrefsAlarms help tag rather than a tag of its own.
     */
    @Override
    public String getHelpTag() {
        return "DialogPrefsAlarms";
    }

    /**
     * True only when every filter is 'any': category index 17, severity index 3, and all four text
     * filters exactly "*" after trimming.
     */
    private boolean isAllWildcards() {
        // Example: category 17, severity 3 and all four fields set to ' * ' give true, and
        // messageOK refuses the alarm. Changing any one field to 'srv*' makes the result false.
        return categoryComboBox.getSelectedIndex() == 17
            && severityComboBox.getSelectedIndex() == 3
            && userField.getText().trim().equals("*")
            && sourceField.getText().trim().equals("*")
            && componentField.getText().trim().equals("*")
            && messageField.getText().trim().equals("*");
    }

    /**
     * Checks run in this order, and the first failure returns false: an empty name, no active
     * action, a wildcard-only filter, then for categories other than index 15 the delay, the time
     * window and the send message, then duplicate names, and finally a bad-word check after each
     * text is written. With showErrors false, every failure and every question that would need a
     * yes returns false without any dialog.
     */
    @Override
    public boolean messageOK(boolean showErrors) {
        Translator trans = Translator.instance();

        // The name is trimmed before the empty test and stored trimmed, so '  ' counts as empty
        // and ' A ' is saved as 'A'.
        String name = nameField.getText().trim();
        if (name.length() == 0) {
            if (showErrors)
                IHVOptionPane.showMessageDialog(this,
                                                trans.getTranslation("EMPTY_ALARM_NAME"),
                                                trans.getTranslation("ERROR"),
                                                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // check the actions
        List actions = new ArrayList();
        // Only rows whose checkbox is on become actions. The list is built fresh on each call and
        // later handed to setActions.
        for (Iterator iter = actionSelection.iterator(); iter.hasNext();) {
            ActionSelection as = (ActionSelection)iter.next();
            if (as.active) {
                actions.add(as.action);
            }
        }
        if (actions.isEmpty()) {
            if (showErrors)
                IHVOptionPane.showMessageDialog(this,
                                                trans.getTranslation("EMPTY_ALARM_ACTIONS"),
                                                trans.getTranslation("ERROR"),
                                                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // don't allow filters that consist of wildcards only
        if (isAllWildcards()) {
            if (showErrors) {
                IHVOptionPane.showMessageDialog(this,
                                                trans.getTranslation("ALARM_ALL_WILDCARDS"),
                                                trans.getTranslation("ERROR"),
                                                JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        // Start and end keep -1 when 'always' is selected or the category is index 15, which is
        // the value setData treats as not set.
        long start = -1;
        long end = -1;
        if (categoryComboBox.getSelectedIndex() != Category._EC_KERNEL_ALIVE) {
            // A positive delay is required only for the delayed trigger; with the event-time
            // trigger a delay of zero passes.
            if (jRadioButton2.isSelected() && beanTimeIntervalEditor1.getSeconds() <= 0) {
                if (showErrors)
                    IHVOptionPane.showMessageDialog(this,
                                                    trans.getTranslation("EMPTY_ALARM_DELAY"),
                                                    trans.getTranslation("ERROR"),
                                                    JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                // The calendar dates are read only when 'always' is clear; otherwise start and end
                // keep -1.
                if (!jCheckBox1.isSelected()) {
                    start = calendarComboStart.getDate().getTime();
                    end = calendarComboEnd.getDate().getTime();
                }
                // Equal times count as invalid, so a start and end in the same millisecond are
                // refused just like an end before the start.
                if (!jCheckBox1.isSelected() && start >= end) {
                    if (showErrors)
                        IHVOptionPane.showMessageDialog(this,
                                                        trans.getTranslation("NO_VALID_ALARM_INTERVAL"),
                                                        trans.getTranslation("ERROR"),
                                                        JOptionPane.ERROR_MESSAGE);
                    return false;

                } else {
                    // This test uses the current time, not the chosen start. For example, with the
                    // end 3,600,000 ms after now, a delay that converts to 7,200,000 ms puts
                    // showTime past the end and is refused, while one that converts to 1,800,000
                    // ms passes.
                    if (!jCheckBox1.isSelected() && jRadioButton2.isSelected()) {
                        // the delay must elapse before the end of the interval
                        long now = Calendar.getInstance().getTime().getTime();
                        // The delay is converted from the editor's text by
                        // BeanTimeIntervalEditor's static method, separately from the getSeconds
                        // value checked above.
                        long pollInVal = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(beanTimeIntervalEditor1.getText());
                        long showTime = now + pollInVal;
                        if (showTime > end) {
                            if (showErrors)
                                IHVOptionPane.showMessageDialog(this,
                                                                trans.getTranslation("DELAY_EXCEEDS_INTERVAL"),
                                                                trans.getTranslation("ERROR"),
                                                                JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                    } // check interval
                    // check for sendmessage if needed
                    if (msgField.getText().trim().length() == 0 && isMessageRequired(actions)) {
                        // Without dialogs a missing send message is a failure. With dialogs the
                        // user may answer yes and keep it empty.
                        if (!showErrors) {
                            return false;
                        }
                        if (IHVOptionPane.showConfirmDialog(this, trans.getTranslation("ALARM_EMPTY_SENDMESSAGE"),
                                                            trans.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION,
                                                            JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                            return false;
                        }
                    }
                }
            }
        }
        // check for duplicate names
        Alarm dupe = null;
        // Names are compared exactly against the trimmed name, and break keeps the first match.
        // The edited alarm is skipped by identity, so when setData made a clone and the original
        // is in the list, an unchanged name finds the original here.
        for (Iterator<Alarm> iterator = objectList.iterator(); iterator.hasNext();) {
            Alarm filter = iterator.next();
            if (filter != this.alarm && filter.getName().equals(name)) {
                dupe = filter;
                break;
            }
        }
        if (dupe != null) {
            if (showErrors) {
                if (IHVOptionPane.showConfirmDialog(this,
                                                    trans.getTranslation("DUPLICATE_ALARM_NAME"),
                                                    trans.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                    return false;
                } else {
                    // replace
                    if (objectList.contains(alarm)) {
                        // On yes, the edited alarm is taken out of the list if it is there, and
                        // this.alarm switches to the existing entry. All setters below then
                        // overwrite that entry, and the final contains check finds it, so nothing
                        // new is added.
                        objectList.remove(alarm);
                    }
                    this.alarm = dupe;
                }
            } else {
                return false;
            }
        }
        // Each text is written into the alarm before its check because checkForBadWords receives
        // only a check type, so the value it inspects has to be stored in the alarm first.
        alarm.setActive(activeCheckBox.isSelected());
        alarm.setName(name);
        alarm.setUser(userField.getText().trim());
        String badword = alarm.checkForBadWords(Alarm.CheckType.CHECK_USER);
        if (badword != null) {
            if (showErrors) IHVOptionPane.showMessageDialog(this, trans.getTranslation("BAD_WORD_USER") +
                                                            badword + "\"", trans.getTranslation("ERROR"),
                                                            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        alarm.setSource(sourceField.getText().trim());
        badword = alarm.checkForBadWords(Alarm.CheckType.CHECK_SOURCE);
        if (badword != null) {
            if (showErrors) IHVOptionPane.showMessageDialog(this, trans.getTranslation("BAD_WORD_SOURCE") +
                                                            badword + "\"", trans.getTranslation("ERROR"),
                                                            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        alarm.setComponent(componentField.getText().trim());
        badword = alarm.checkForBadWords(Alarm.CheckType.CHECK_COMPONENT);
        if (badword != null) {
            if (showErrors) IHVOptionPane.showMessageDialog(this, trans.getTranslation("BAD_WORD_COMPONENT") +
                                                            badword + "\"", trans.getTranslation("ERROR"),
                                                            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        alarm.setMessage(messageField.getText().trim());
        badword = alarm.checkForBadWords(Alarm.CheckType.CHECK_MESSAGE);
        if (badword != null) {
            if (showErrors) IHVOptionPane.showMessageDialog(this, trans.getTranslation("BAD_WORD_MESSAGE") +
                                                            badword + "\"", trans.getTranslation("ERROR"),
                                                            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        alarm.setSendMessage(msgField.getText().trim());
        badword = alarm.checkForBadWords(Alarm.CheckType.CHECK_SEND_MESSAGE);
        if (badword != null) {
            if (showErrors) IHVOptionPane.showMessageDialog(this, trans.getTranslation("BAD_WORD_SEND_MESSAGE") +
                                                            badword + "\"", trans.getTranslation("ERROR"),
                                                            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The settings that are not text are written only after every text has passed its check.
        // The delay text is stored even for the event-time trigger, where the editor is disabled.
        alarm.setActions(actions);
        alarm.setDelayTime(beanTimeIntervalEditor1.getText());
        // True stores the event-time trigger; false means the delayed trigger, because the two
        // radios are grouped.
        alarm.setWhenEventIsCreated(jRadioButton1.isSelected());
        alarm.setStartTime(start);
        alarm.setEndTime(end);
        alarm.setAlways(jCheckBox1.isSelected());
        // Category indices of 17 and above and severity index 3 are the 'any' entries and become
        // null.
        int cat = categoryComboBox.getSelectedIndex();
        if (cat < Category._EC_LAST) {
            alarm.setCategory(cat);
        } else {
            alarm.setCategory(null);
        }
        // Severity indices 0 to 2 are stored as the index itself, matching the entry order in
        // fillComboBoxes.
        int sev = severityComboBox.getSelectedIndex();
        if (sev < 3) {
            alarm.setSeverity(sev);
        } else {
            alarm.setSeverity(null);
        }
        // add entry if it's a new one
        if (!objectList.contains(alarm)) objectList.add(alarm);
        // When the alarm was already in the list, all edits were made in place and the list keeps
        // its size; otherwise the list has grown by one.
        return true;
    }

    /**
     * Whether one of the actions needs a message text (action types 0 to 2).
     */
    private boolean isMessageRequired(List<EventAction> actions) {
        // Returns at the first matching action. For action types [4, 1] the second item returns
        // true, while an empty list or types [3, 5] return false.
        for (EventAction item : actions) {
            switch (item.getActionType()) {
            case 0:
            case 1://intentionally no break
            case 2:
                return true;
            default:
                break;
            }
        }
        return false;
    }

    /**
     * The inner class to hold the action fields.
     */
    class ActionSelection {
        /**
         * A mutable row of the actions table: the table model flips active in place, and messageOK
         * collects action from every row with active set.
         */
        public EventAction action;
        public boolean active;

        public ActionSelection(EventAction action, boolean active) {
            this.action = action;
            this.active = active;
        }

    }

    /**
     * Renders the severity box pull-down items.
     */
    class SeverityBoxRenderer extends JLabel implements ListCellRenderer {
        /**
         * A JLabel is transparent by default, so opaque is needed for the per-cell background set
         * below to be painted.
         */
        public SeverityBoxRenderer() {
            setOpaque(true);
            setHorizontalAlignment(LEFT);
            setVerticalAlignment(CENTER);
        }

        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            // The colors are set again on every call because the same label draws every entry,
            // selected or not.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            // The 'any' entry is a String, so the cast fails and the default 3 remains. A Severity
            // entry gives its value, which then indexes both severityIcon and severityName.
            int severity = 3; // "any"
            try {
                severity = ((Severity)value).value();
            } catch (ClassCastException e) {
                // entries that are no Severity are shown as "any"
            }
            ImageIcon icon=severityIcon[severity];
            Translator trans = Translator.instance();
            // Entry names are translated in the alarm's locale, the same locale used for the
            // category strings.
            String msg = trans.getTranslation(severityName[severity], alarmLocale);
            setIcon(icon);
            setFont(list.getFont());
            setText(msg);
            return this;
        }
    }

    /**
     * The data model for the actions table
     */
    class ActionSelectionTableModel extends AbstractTableModel {
        /**
         * Column 0 holds the flag and column 1 the action name. getColumnClass reports Boolean for
         * column 0, so JTable's default renderer and editor show a checkbox there.
         */
        private final int COL_ACTIVE = 0;
        private final int COL_ACTION = 1;
        /**
         * The list is the actionSelection list that setData built, not a copy, so setValueAt
         * changes what messageOK reads.
         */
        private final List list;

        public ActionSelectionTableModel(List list) {
            this.list = list;
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            return columnIndex == COL_ACTIVE ? Boolean.class : String.class;
        }

        @Override
        public int getRowCount() {
            return list.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the checkbox column is editable; the action names are read-only.
            return columnIndex == COL_ACTIVE;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            ActionSelection as = (ActionSelection)list.get(rowIndex);
            if (columnIndex == COL_ACTIVE) {
                // The editor of a Boolean column passes a Boolean, which is unboxed into the row's
                // flag.
                as.active = (Boolean)aValue;
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ActionSelection as = (ActionSelection)list.get(rowIndex);
            if (columnIndex == COL_ACTIVE) {
                return as.active;
            } else if (columnIndex == COL_ACTION) {
                return as.action.getName();
            }
            // getColumnCount is fixed at 2, so this fallback is reached only when the column index
            // is neither 0 nor 1.
            return "Huh?";
        }

    }

    // Variables declaration
    private BeanSeparator actionSeparator;
    private javax.swing.JLabel actionLabel;
    private javax.swing.JCheckBox activeCheckBox;
    private BeanSeparator alarmSeparator;
    private BeanSeparator alarmTypeSeparator;
    /**
     * The delay for the delayed trigger. It is enabled only when jRadioButton2 is selected and the
     * category is not index 15.
     */
    private BeanTimeIntervalEditor beanTimeIntervalEditor1;
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * End of the time window, disabled while 'always' is on or the category is index 15.
     */
    private org.freixas.jcalendar.JCalendarCombo calendarComboEnd;
    private org.freixas.jcalendar.JCalendarCombo calendarComboStart;
    /**
     * Its action listener sets the enabled state of most other inputs and rewrites msgField.
     */
    private javax.swing.JComboBox categoryComboBox;
    private javax.swing.JLabel categoryLabel;
    private javax.swing.JTextField componentField;
    private javax.swing.JLabel componentLabel;
    private javax.swing.JLabel endLabel;
    private javax.swing.JLabel fillerLeft;
    private javax.swing.JLabel fillerRight;
    private BeanSeparator filterSeparator;
    private javax.swing.JLabel helpLabelFilter;
    private javax.swing.JTextArea helpLabelMessage;
    private javax.swing.JButton importButton;
    private javax.swing.JSeparator importSeparator;
    /**
     * Selected means 'always': there is no time window, and start and end are stored as -1.
     */
    private javax.swing.JCheckBox jCheckBox1;
    /**
     * The event-time trigger; messageOK stores its state with setWhenEventIsCreated.
     */
    private javax.swing.JRadioButton jRadioButton1;
    /**
     * The delayed trigger; selecting it turns on the delay checks in messageOK.
     */
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Shows the display language of the alarm's locale, on a red background when that locale
     * differs from the default.
     */
    private javax.swing.JLabel localeField;
    private javax.swing.JLabel localeLabel;
    /**
     * The message filter, one of the four text fields that isAllWildcards checks for a lone '*'.
     */
    private javax.swing.JTextField messageField;
    private javax.swing.JLabel messageLabel;
    /**
     * The send message, stored trimmed with setSendMessage. Its tooltip lists the allowed tokens
     * in the alarm's locale.
     */
    private javax.swing.JTextField msgField;
    private javax.swing.JLabel msgLabel;
    private BeanSeparator msgSeparator;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JPanel scrollPanel;
    /**
     * The three Severity constants and the string 'any', drawn with icons by SeverityBoxRenderer.
     */
    private javax.swing.JComboBox severityComboBox;
    private javax.swing.JLabel severityLabel;
    private javax.swing.JTextField sourceField;
    private javax.swing.JLabel sourceLabel;
    private javax.swing.JLabel startLabel;
    /**
     * The actions table, which gets an ActionSelectionTableModel in setData.
     */
    private javax.swing.JTable table;
    private javax.swing.JScrollPane tableScroller;
    private BeanSeparator timeSeparator;
    private javax.swing.JTextField userField;
    private javax.swing.JLabel userLabel;

}
