/*
 * Edits the event-related user preferences in a grid form with three sections: event display and
 * logging, web event log settings, and the periodic kernel "alive" notification. The constructor
 * builds the widgets, fills the combo boxes with fixed choices and then loads values from the
 * UserPrefs singleton; that order is required because loading selects indexes and items that must
 * already exist. displayValues reads each preference key with a suffix, so the same code loads
 * current values ("") or the defaults (".default") for the reset button. messageOK validates the
 * form and writes every value back under the unsuffixed keys. The alive checkbox enables or
 * disables its two dependent controls through updateGuiState.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanFilenameField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.beans.FileChooserStandard;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class DialogPrefsEvents extends IHVPanel
{
    /**
     * Choices for the maximum event count, kept in ascending order because displayValues selects
     * the first entry not smaller than the stored value. For example, a stored 300 selects index 3
     * (500). A stored value above 50000 matches nothing, and the current selection stays.
     */
    private static int[] MAX_EVENTS = { 10, 20, 100, 500, 1000, 5000, 10000, 20000, 50000 };
    /**
     * Normal colour of the log path label, captured on the first messageOK call so that a later
     * call can undo the red error marking.
     */
    private Color labelFgColor;

    /**
     * Used both by the remote file chooser and by the write-access check on the log directory in
     * messageOK.
     */
    private final KernelControl kernelControl;

    private JCheckBox aliveKernelNotificationCheckbox;
    private BeanTimeIntervalEditor aliveKernelNotificationDelay;
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private BeanSeparator beanSeparator3;
    private JComboBox daysInEventLogComboBox;
    private JLabel fillerLeft;
    private JLabel fillerRight;
    private JCheckBox includeLocationCheckBox;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel labelSource;
    private JCheckBox logEventsCheckBox;
    private JLabel logEventsLabel;
    private BeanFilenameField logEventsRemoteFile;
    private JLabel logPathLabel;
    private JComboBox maxNumComboBox;
    private JLabel maxNumLabel;
    private JComboBox pageRefreshIntervalComboBox;
    private JComboBox propagationEventsComboBox;
    private JButton resetButton;
    private JCheckBox sendAllWarningsCheckbox;
    private JCheckBox showCheckBox;
    private JComboBox sortOrderComboBox;
    private JLabel sortOrderLabel;

    public DialogPrefsEvents(IhvDialogContext context)
    {
        super(context);

        kernelControl = context.getKernelControl();

        // The combo boxes must exist and be filled before displayValues sets their selections, so
        // these three calls cannot be reordered.
        initComponents();
        fillComboBoxes();
        displayValues("");

        // Only the width is forced to 133; the height the editor computed for itself is kept.
        Dimension dim = aliveKernelNotificationDelay.getPreferredSize();
        dim.width = 133;
        aliveKernelNotificationDelay.setPreferredSize(dim);

        // The sort order row is hidden, but displayValues still loads it and messageOK still saves
        // it, so the stored preference is kept unchanged.
        sortOrderLabel.setVisible(false);
        sortOrderComboBox.setVisible(false);

        final FileChooser fc;
        // When the kernel is not local, the chooser browses the kernel's file system through
        // kernelControl. Otherwise a standard local chooser is used. The hint text differs for the
        // two cases.
        if (!IndHiVisionCommon.isKernelLocal())
        {
            fc = new FileChooserRemote(kernelControl);
            fc.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
            logEventsRemoteFile.setHintMessage("FILEPATH_HTMLWARNING_REMOTE");
        }
        else
        {
            fc = new FileChooserStandard();
            logEventsRemoteFile.setHintMessage("FILEPATH_HTMLWARNING_LOCALSYS_RW");
        }
        // The log target is a directory, and messageOK passes it to checkFileWriteAccess as a
        // directory path.
        logEventsRemoteFile.setOpenMode(FileChooser.OpenMode.SelectDir);
        logEventsRemoteFile.setFileChooser(fc);
    }


    /**
     * Copies preference values into the controls. The suffix is appended to every key, so "" loads
     * the current settings and ".default" loads the defaults. Nothing is written back here.
     */
    public final void displayValues(String suffix)
    {
        UserPrefs up = UserPrefs.instance();
        // Index 0 is the descending entry, matching the order in which fillComboBoxes adds the two
        // sort items.
        sortOrderComboBox.setSelectedIndex(up.getBoolProperty(UserPrefs.PROPERTY_SORT_EVENTS_DESCENDING + suffix) ? 0 : 1);

        // The stored integer is used directly as the index into the three propagation entries. The
        // order of the addItem calls therefore defines what each stored number means, and
        // messageOK saves the index the same way.
        propagationEventsComboBox.setSelectedIndex(up.getIntProperty(UserPrefs.PROPERTY_STATUSPROPAGATION_EVENTS + suffix));

        // Find maximum number and choose appropriate one as selection
        int maxnum = up.getIntProperty(UserPrefs.PROPERTY_MAX_NUM_EVENTS + suffix);
        for (int i = 0; i < MAX_EVENTS.length; i++)
        {
            if (MAX_EVENTS[i] >= maxnum)
            {
                maxNumComboBox.setSelectedIndex(i);
                break;
            }
        }

        showCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_SHOWEVENTS + suffix));

        logEventsCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED + suffix));
        logEventsRemoteFile.setText(up.getStringProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH + suffix));

        // Days are matched as text against the items "1" to "7". Because the combo box is not
        // editable, a stored value outside that range leaves the previous selection in place.
        int days = up.getIntProperty(UserPrefs.PROPERTY_DAYS_IN_WEB_EVENT_LOG + suffix);
        daysInEventLogComboBox.setSelectedItem(String.valueOf(days));

        int refresh = up.getIntProperty(UserPrefs.PROPERTY_WEB_PAGE_RELOAD_INTERVAL + suffix);
        // Zero or a negative value means no reload and maps to the "OFF" entry at index 0. Any
        // other value is matched as text, so a stored 15, which is not one of the entries, leaves
        // the selection unchanged.
        if (refresh <= 0)
            pageRefreshIntervalComboBox.setSelectedIndex(0);
        else
            pageRefreshIntervalComboBox.setSelectedItem(String.valueOf(refresh));

        // Changing the checkbox state here fires its ItemListener, which runs updateGuiState. For
        // example, loading true enables the delay editor and the warnings checkbox. Loading false
        // when the box is already clear fires nothing, and both controls stay disabled as set in
        // initComponents.
        aliveKernelNotificationCheckbox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION + suffix));
        // The interval is stored and restored as the editor's text form, the same text that
        // messageOK saves with getText.
        aliveKernelNotificationDelay.setText(up.getStringProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL + suffix));
        sendAllWarningsCheckbox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION + suffix));

        includeLocationCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_INCLUDE_LOCATION_IN_SOURCE + suffix));
    }

    /**
     * Adds the fixed item lists. Item order matters wherever an index is stored or tested: sort
     * order (0 = descending), propagation (the stored index) and page refresh (index 0 = OFF).
     */
    private void fillComboBoxes()
    {
        sortOrderComboBox.addItem("SORT_EVENTS_DESCENDING");
        sortOrderComboBox.addItem("SORT_EVENTS_ASCENDING");
        // Items are the decimal strings of MAX_EVENTS, so messageOK can parse the selected item
        // back with Integer.parseInt.
        for (int i = 0; i < MAX_EVENTS.length; i++)
            maxNumComboBox.addItem("" + MAX_EVENTS[i]);

        propagationEventsComboBox.addItem("PROPAGATION_EVENTS_IGNORE");
        propagationEventsComboBox.addItem("PROPAGATION_EVENTS_INFO");
        propagationEventsComboBox.addItem("PROPAGATION_EVENTS_SEVERITY");

        for (int i = 1; i <= 7; i++)
            daysInEventLogComboBox.addItem(String.valueOf(i));

        // The refresh list ends up with 16 entries: "OFF", 1 to 10, and then 20, 30, 40, 50 and
        // 60.
        pageRefreshIntervalComboBox.addItem("OFF");
        for (int i = 1; i <= 10; i++)
            pageRefreshIntervalComboBox.addItem(String.valueOf(i));
        for (int i = 20; i <= 60; i += 10)
            pageRefreshIntervalComboBox.addItem(String.valueOf(i));
    }

    /**
     * Lays out every control in one GridBagLayout. Column 0 holds only an indentation filler,
     * column 1 holds right-aligned labels and column 2 holds the editors. The full-width
     * separators at rows 0, 10 and 13 start the three sections. Row 17 carries the stretching
     * filler, and the reset button sits at row 20.
     */
    private void initComponents() // GEN-BEGIN:initComponents
    {
        beanSeparator1 = new BeanSeparator();
        maxNumLabel = new JLabel();
        maxNumComboBox = new JComboBox<>();
        sortOrderLabel = new JLabel();
        sortOrderComboBox = new JComboBox<>();
        jLabel2 = new JLabel();
        showCheckBox = new JCheckBox();
        logEventsLabel = new JLabel();
        logEventsCheckBox = new JCheckBox();
        logPathLabel = new JLabel();
        logEventsRemoteFile = new BeanFilenameField();
        jLabel1 = new JLabel();
        propagationEventsComboBox = new JComboBox<>();
        labelSource = new JLabel();
        includeLocationCheckBox = new JCheckBox();
        beanSeparator2 = new BeanSeparator();
        jLabel3 = new JLabel();
        daysInEventLogComboBox = new JComboBox<>();
        jLabel4 = new JLabel();
        pageRefreshIntervalComboBox = new JComboBox<>();
        beanSeparator3 = new BeanSeparator();
        jLabel5 = new JLabel();
        aliveKernelNotificationCheckbox = new JCheckBox();
        jLabel6 = new JLabel();
        aliveKernelNotificationDelay = new BeanTimeIntervalEditor();
        jLabel7 = new JLabel();
        sendAllWarningsCheckbox = new JCheckBox();
        fillerLeft = new JLabel();
        fillerRight = new JLabel();
        resetButton = new JButton();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        // Separators span all six columns so that each section heading runs across the whole
        // panel.
        beanSeparator1.setText("EVENTS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        maxNumLabel.setText("MAX_NUM_EVENTS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(maxNumLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(maxNumComboBox, gridBagConstraints);

        sortOrderLabel.setText("DEFAULT_SORT_ORDER:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(sortOrderLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(sortOrderComboBox, gridBagConstraints);

        jLabel2.setText("EVENT_DISPLAY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel2, gridBagConstraints);

        showCheckBox.setText("SHOW_EVENTS");
        showCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 15);
        add(showCheckBox, gridBagConstraints);

        logEventsLabel.setText("EVENT_LOGTOFILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(logEventsLabel, gridBagConstraints);

        logEventsCheckBox.setText("EVENT_LOG_EVENTS");
        logEventsCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 15);
        add(logEventsCheckBox, gridBagConstraints);

        logPathLabel.setText("EVENT_LOGFILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        // LAST_LINE_END aligns the label with the bottom of the taller filename field instead of
        // its middle.
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(logPathLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        // The filename field spans three columns and fills horizontally, so it can grow wider than
        // the combo boxes above it.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 15);
        add(logEventsRemoteFile, gridBagConstraints);

        jLabel1.setText("PROPAGATION_EVENTS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(propagationEventsComboBox, gridBagConstraints);

        labelSource.setText("EVENT_SOURCE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelSource, gridBagConstraints);

        includeLocationCheckBox.setText("INCLUDE_DEVICE_LOCATION");
        includeLocationCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 15);
        add(includeLocationCheckBox, gridBagConstraints);

        beanSeparator2.setText("WEB_ACCESS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints);

        jLabel3.setText("DAYS_IN_EVENT_LOG:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(daysInEventLogComboBox, gridBagConstraints);

        jLabel4.setText("${PAGE_REFRESH_INTERVAL} [${REFRESH_UNIT_MINUTES}]:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(pageRefreshIntervalComboBox, gridBagConstraints);

        // A fixed minimum and preferred size of 62 by 16 is set on this separator only; the other
        // two separators keep their own sizes.
        beanSeparator3.setMinimumSize(new Dimension(62, 16));
        beanSeparator3.setPreferredSize(new Dimension(62, 16));
        beanSeparator3.setSelected(true);
        beanSeparator3.setText("EVENT_KERNEL_ALIVE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints);

        jLabel5.setText("I_AM_ALIVE:");
        jLabel5.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel5, gridBagConstraints);

        aliveKernelNotificationCheckbox.setToolTipText("");
        aliveKernelNotificationCheckbox.setMargin(new Insets(0, 0, 0, 0));
        // The item listener also reacts to programmatic setSelected calls, such as those from
        // displayValues, while the action listener reacts to user clicks. A click can therefore
        // run updateGuiState twice, which is harmless because it only sets the enabled flags.
        aliveKernelNotificationCheckbox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                aliveKernelNotificationCheckboxItemStateChanged(evt);
            }
        });
        aliveKernelNotificationCheckbox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                aliveKernelNotificationCheckboxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(aliveKernelNotificationCheckbox, gridBagConstraints);

        jLabel6.setText("TIME_BETWEEN_ALIVE_NOTIFICATIONS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel6, gridBagConstraints);

        // Starts disabled to match the unchecked alive box. displayValues enables it through the
        // item listener when the stored setting is true.
        aliveKernelNotificationDelay.setEnabled(false);
        // This initial text is replaced when displayValues loads the stored interval.
        aliveKernelNotificationDelay.setText("1m");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 7, 0, 15);
        add(aliveKernelNotificationDelay, gridBagConstraints);

        jLabel7.setText("SEND_ALL_WARN_SINCE_ALIVE_1:");
        jLabel7.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel7, gridBagConstraints);

        sendAllWarningsCheckbox.setText("SEND_ALL_WARN_SINCE_ALIVE_2");
        sendAllWarningsCheckbox.setToolTipText("");
        // Disabled for the same reason as the delay editor, since it depends on the alive
        // checkbox.
        sendAllWarningsCheckbox.setEnabled(false);
        sendAllWarningsCheckbox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(sendAllWarningsCheckbox, gridBagConstraints);

        // The blank text gives column 0 a fixed width, which indents the labels and controls under
        // the full-width separators.
        fillerLeft.setText("      ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        add(fillerLeft, gridBagConstraints);

        // The only cell with non-zero weights, so all extra width and height goes to this empty
        // label. This keeps the form packed toward the top-left corner.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(fillerRight, gridBagConstraints);

        resetButton.setText("RESET_TO_DEFAULTS");
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                resetButtonActionPerformed(evt);
            }
        });

        // The reset button spans columns 1 to 3 at row 20 and is anchored to the bottom of its
        // two-row area.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_END;
        gridBagConstraints.insets = new Insets(5, 0, 10, 0);
        add(resetButton, gridBagConstraints);
    }// GEN-END:initComponents

    /**
     * Loads the default values into the controls only. They are saved only when messageOK later
     * succeeds.
     */
    private void resetButtonActionPerformed(ActionEvent evt)// GEN-FIRST:event_resetButtonActionPerformed
    {// GEN-HEADEREND:event_resetButtonActionPerformed
        displayValues(".default");
    }// GEN-LAST:event_resetButtonActionPerformed

    private void aliveKernelNotificationCheckboxActionPerformed(ActionEvent evt)// GEN-FIRST:event_aliveKernelNotificationCheckboxActionPerformed
    {// GEN-HEADEREND:event_aliveKernelNotificationCheckboxActionPerformed
        // Called on user clicks; see the matching item listener for programmatic changes.
        updateGuiState();
    }// GEN-LAST:event_aliveKernelNotificationCheckboxActionPerformed

    private void aliveKernelNotificationCheckboxItemStateChanged(ItemEvent evt)// GEN-FIRST:event_aliveKernelNotificationCheckboxItemStateChanged
    {// GEN-HEADEREND:event_aliveKernelNotificationCheckboxItemStateChanged
        updateGuiState();
    }// GEN-LAST:event_aliveKernelNotificationCheckboxItemStateChanged

    /**
     * Validates the form first and returns false before writing any preference if validation
     * fails. When showError is false, the delay check shows no dialog and the path check leaves
     * the label colour unmarked. On success every control is written back under the plain keys,
     * without a suffix, and true is returned.
     */
    @Override
    public boolean messageOK(boolean showError)
    {
        Translator t = Translator.instance();
        if (aliveKernelNotificationCheckbox.isSelected())
        {
            // The delay only has to be positive when the alive notification is enabled; any
            // interval is accepted while the box is clear.
            if (aliveKernelNotificationDelay.getSeconds() <= 0)
            {
                if (showError)
                {
                    IHVOptionPane.showMessageDialog(this, t.getTranslation("EMPTY_ALARM_DELAY"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        // The first call stores the label's normal colour. Each later call restores that colour
        // first, so a red mark from an earlier failed check disappears once the path passes.
        if (labelFgColor == null)
        {
            labelFgColor = logPathLabel.getForeground();
        }
        logPathLabel.setForeground(labelFgColor);
        // The trimmed path is used both for the check and for saving. An empty path skips the
        // write-access check, so enabling logging with no directory still passes.
        String logDir = logEventsRemoteFile.getText().trim();
        // Access is checked through kernelControl only while logging is enabled, so a directory
        // that cannot be written does not block saving while logging is off.
        if (logEventsCheckBox.isSelected() && !logDir.isEmpty() && !kernelControl.checkFileWriteAccess(logDir))
        {
            if (showError)
            {
                logPathLabel.setForeground(Color.red);
            }
            return false;
        }
        UserPrefs up = UserPrefs.instance();
        Translator.instance();
        // Stays 0 if the selected item cannot be parsed, and 0 is then stored as the maximum.
        int maxnum = 0;
        try
        {
            maxnum = Integer.parseInt((String) maxNumComboBox.getSelectedItem());
        }
        catch (Exception ex)
        {
            // ignore
        }
        up.setProperty(UserPrefs.PROPERTY_MAX_NUM_EVENTS, new Integer(maxnum));
        up.setProperty(UserPrefs.PROPERTY_SORT_EVENTS_DESCENDING, sortOrderComboBox.getSelectedIndex() == 0);
        up.setProperty(UserPrefs.PROPERTY_SHOWEVENTS, showCheckBox.isSelected());

        // Both branches store the path, so a directory the user entered is kept even while logging
        // is disabled and reappears the next time the panel loads.
        if (logEventsCheckBox.isSelected())
        {
            up.setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH, logDir);
            up.setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED, true);
        }
        else
        {
            up.setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED, false);
            up.setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH, logDir);
        }
        // Saves the selected index itself, which displayValues restores with setSelectedIndex.
        up.setProperty(UserPrefs.PROPERTY_STATUSPROPAGATION_EVENTS,
                new Integer(propagationEventsComboBox.getSelectedIndex()));
        // The selected item is always one of the digit strings "1" to "7" from fillComboBoxes, so
        // the conversion to an integer works.
        up.setProperty(UserPrefs.PROPERTY_DAYS_IN_WEB_EVENT_LOG,
                new Integer((String) daysInEventLogComboBox.getSelectedItem()));

        // Index 0 is the "OFF" entry, saved as 0. This matches displayValues, which maps any value
        // of zero or less back to index 0. Every other index holds a plain number string.
        int refreshIdx = pageRefreshIntervalComboBox.getSelectedIndex();
        if (refreshIdx == 0)
            up.setProperty(UserPrefs.PROPERTY_WEB_PAGE_RELOAD_INTERVAL, 0);
        else
            up.setProperty(UserPrefs.PROPERTY_WEB_PAGE_RELOAD_INTERVAL,
                    new Integer((String) pageRefreshIntervalComboBox.getSelectedItem()));

        up.setProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION, aliveKernelNotificationCheckbox.isSelected());
        // Saves the editor's text rather than the seconds value that was checked above, because
        // displayValues restores it with setText.
        up.setProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL, aliveKernelNotificationDelay.getText());
        up.setProperty(UserPrefs.PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION,
                sendAllWarningsCheckbox.isSelected());

        up.setProperty(UserPrefs.PROPERTY_INCLUDE_LOCATION_IN_SOURCE, includeLocationCheckBox.isSelected());
        return true;
    }

    /**
     * The delay editor and the warnings checkbox are enabled exactly when the alive checkbox is
     * selected. The method is called from both of that checkbox's listeners.
     */
    private void updateGuiState()
    {
        if (aliveKernelNotificationCheckbox.isSelected())
        {
            aliveKernelNotificationDelay.setEnabled(true);
            sendAllWarningsCheckbox.setEnabled(true);
        }
        else
        {
            aliveKernelNotificationDelay.setEnabled(false);
            sendAllWarningsCheckbox.setEnabled(false);
        }
    }
}
