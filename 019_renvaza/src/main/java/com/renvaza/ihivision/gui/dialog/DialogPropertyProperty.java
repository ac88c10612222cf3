/*
 * Shows and edits the settings of one project entry, identified by the integer guiContainer:
 * display name, icon, polling, trap adjustment, history recording, status determination and
 * bubble-help propagation. It also shows the entry's current value and can re-read it from the
 * agent or write a new one. openDialog wraps the panel in an OK/Cancel dialog, loads state through
 * displayValues, may trigger a reload and then applies the edit mode. messageOK validates the
 * inputs and writes them to the RemoteProject and to the caller's PollingInfo. sensitiveDialog
 * recomputes which controls are enabled after each change. Reload and write calls run on one
 * background thread at a time, held in reloadThread, and report back through
 * SwingUtilities.invokeLater.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.document.MaxLengthStringDocument;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.NameValidator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.IconSelectorDialog;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PollingInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.utils.ScriptStarter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class DialogPropertyProperty extends IHVPanel {
    /**
     * Entry id this panel works on; -1 means nothing is loaded yet. Every method that talks to the
     * project first checks for a value of 0 or more.
     */
    private int guiContainer = -1;
    /**
     * Translated component text built by displayValues, with a link suffix when it applies. It is
     * used for the title and passed to the status-config and history dialogs.
     */
    private String componentName = "";
    /**
     * The caller's object, which messageOK updates in place after a successful save. It may be
     * null, in which case only the project is written.
     */
    private PollingInfo pollingInfo = null;
    /**
     * Combined with the device's operational state in sensitiveDialog: the edit controls are
     * enabled only when edit mode is on and the device is Operational.
     */
    private boolean editMode = true;
    /**
     * Set to false while a reload or write thread runs, so that sensitiveDialog disables every
     * edit control plus the Reload and Show buttons.
     */
    private boolean dialogEnabled = true;
    /**
     * Controls that sensitiveDialog enables or disables as a group. The list is filled once in the
     * constructor, so a new edit control must be added there to follow edit mode and the busy
     * state.
     */
    private final List<JComponent> allEditObjs = new ArrayList<JComponent>();
    /**
     * Non-null while a background reload or write runs. Both setValueOnAgent and
     * reloadValueFromAgent return without action when it is set, so at most one agent call is in
     * flight; the event-thread callback clears it.
     */
    private Thread reloadThread;
    /**
     * Model of the value table, replaced by setValue each time a read-only list value is shown.
     */
    private TableModelValueList tableModel = null;
    /**
     * List and enum flags and the enum arrays are refreshed by displayValues. enumValues and
     * enumLabels are parallel by index: the combo box shows the translated labels, while getValue
     * returns enumValues at the selected index.
     */
    private boolean isList = false;
    private boolean isEnum = false;
    private String[] enumValues = null;
    private String[] enumLabels = null;
    /**
     * True until displayValues reads the writable flag. It picks between display-only widgets and
     * the editable text field or combo box, and decides whether WRITE is visible.
     */
    private boolean isReadOnlyValue = true;
    /**
     * Read from the project in displayValues. When true, sensitiveDialog keeps the Reload button
     * disabled, even for variable or dependant entries.
     */
    private boolean isUserEnteredValue = false;
    /**
     * Name text as last shown by displayValues, already translated when the stored label starts
     * with "${". messageOK writes the name only when the edited text differs, so an untouched
     * translated label leaves the stored key in place.
     */
    private String origLabel = "";
    /**
     * Constant that makes WRITE visible for writable values and selects the branches used by
     * getValue and setValue.
     */
    private final static boolean allowSetButton = true;

    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private BeanSeparator beanSeparator3;
    private BeanSeparator beanSeparator4;
    private JButton buttonReload;
    private JButton buttonSet;
    private JButton buttonShowHistory;
    private JButton buttonStatusConfig;
    private JCheckBox checkBoxCalcStatus;
    private JCheckBox checkBoxForwardStatus;
    private JCheckBox checkBoxPoll;
    private JCheckBox checkBoxRecord;
    private JCheckBox checkBoxTrap;
    private JComboBox comboBoxBubbleHelpPropLevel;
    private JComboBox comboBoxCurrentValue;
    private JTextField editFieldBuffersize;
    private JTextField editFieldLabel;
    private IconSelectorDialog iconSelectorDialog;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel labelBlanks;
    private JLabel labelBuffersize;
    private JLabel labelComponent;
    private JLabel labelCurValue;
    private JLabel labelCurValues;
    private JLabel labelCurrentStatus;
    private JLabel labelFill;
    private JLabel labelFill2;
    private JLabel labelPollingInterval;
    private JLabel labelProperty;
    private JLabel labelRecord;
    private JLabel labelTimestamp;
    private BeanTimeIntervalEditor pollingTimeInterval;
    private JScrollPane scrollPaneTextArea;
    private JScrollPane scrollPaneValueList;
    private JTable tableValueList;
    private JTextArea textAreaCurrentValue;
    private JTextField textFieldCurrentValue;

    /**
     * Builds all widgets, then registers the edit controls. The order of the list does not matter,
     * because sensitiveDialog treats it as a set.
     */
    public DialogPropertyProperty(IhvDialogContext context) {
        super(context);

        initComponents();

        allEditObjs.add(editFieldLabel);
        allEditObjs.add(textFieldCurrentValue);
        allEditObjs.add(iconSelectorDialog);
        allEditObjs.add(checkBoxTrap);
        allEditObjs.add(checkBoxPoll);
        ((List) allEditObjs).add(pollingTimeInterval);
        allEditObjs.add(checkBoxRecord);
        allEditObjs.add(editFieldBuffersize);
        allEditObjs.add(checkBoxCalcStatus);
        allEditObjs.add(checkBoxForwardStatus);

        allEditObjs.add(buttonStatusConfig);
        allEditObjs.add(comboBoxBubbleHelpPropLevel);
        allEditObjs.add(buttonSet);
    }

    /**
     * Oeffnet den Dialog
     *
     * @param parent       das Oberfenster
     * @param guiContainer ID im GUI_Container
     * @param pollingInfo  Polling-Info
     * @param editMode     zeigt an, ob der Dialog aufgrund des Editmode (Pausemode) geoeffnet wurde
     * @return editiert wurde
     */
    public static boolean openDialog(Window parent, int guiContainer, PollingInfo pollingInfo, boolean editMode,
                                     IhvDialogContext context) {

        // The inner panel gets the caller's context, while the surrounding dialog gets a context
        // derived from it with editMode.
        DialogPropertyProperty innerDialog = new DialogPropertyProperty(context);
        OkCancelDialog dialog = new IhvOkCancelDialog(parent, innerDialog, new IhvDialogContext(context, editMode), true);

        dialog.setName(innerDialog.getClass().getSimpleName());
        // Apply runs the panel's validation and save without closing the dialog. Success also ends
        // in sensitiveDialog, which refreshes the Show button.
        dialog.setShowApplyButton(true);
        // When the entry's device is not Operational, OK and Apply are disabled. If the id is
        // unknown, the exception is swallowed and the dialog still opens with its buttons as they
        // are.
        try {
            GuiContainerAttributes attrs = ProjectCache.instance().getInfo(guiContainer);
            if (attrs.operState != Device.OperationalState.Operational.ordinal()) {
                dialog.setEnabledModifyButtons(false);
            }
        } catch (NoSuchGuiContainerException e) {
        }

        // Localizes the whole dialog tree, including the key-like texts such as "COMPONENT:" that
        // initComponents set on the labels.
        Translator.instance().localizeComponent(dialog);

        // Must run before the reload below, because it stores guiContainer; reloadValueFromAgent
        // does nothing while the id is still -1.
        innerDialog.displayValues(guiContainer, pollingInfo);

        // reload (e.g. switch) value ?
        RemoteProject project = ProjectCache.instance().getRemoteProject();
        // The agent is re-queried on open only when the user preference is on and the project
        // reports that the value is older than the configured reload interval. Otherwise the
        // cached value stays on screen.
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_ON_DIALOG) &&
            project.needsReload(guiContainer,
                                UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_RELOAD_INTERVAL))) {
            // Starts a background thread and returns at once. The dialog is shown while the reload
            // runs, with its controls disabled until the callback.
            innerDialog.reloadValueFromAgent();
        }

        // don't show scroll-pane on lists
        if (project.isList(guiContainer)) {
            dialog.removeScrollPane();
        }

        // Applied after displayValues so that sensitiveDialog sees both the loaded flags and the
        // final edit mode.
        innerDialog.setEditMode(editMode);


        dialog.pack();
        dialog.centerToOwner();
        dialog.setVisible(true);

        // True when the user left through OK rather than Cancel.
        return !dialog.wasCancelled();
    }

    /**
     * Setzt den Editmode
     *
     * @param editMode
     */
    public void setEditMode(boolean editMode) {
        // Stores the flag and recomputes enablement at once; callers need no further refresh.
        this.editMode = editMode;
        sensitiveDialog();
    }

    /**
     * Lays the panel out on a GridBagLayout. Column 0 is a blank margin, column 1 holds
     * right-aligned captions, column 2 the values, columns 3 and 4 the buttons, and column 5 a
     * vertical filler. Several widgets share cell (2,7), and labelCurValue and labelCurValues
     * share (1,7); displayValues hides all but the ones that fit the value kind. Texts are
     * translation keys or placeholders that later code replaces.
     */
    private void initComponents() {
        beanSeparator1 = new BeanSeparator();
        jLabel1 = new JLabel();
        labelComponent = new JLabel();
        jLabel2 = new JLabel();
        labelProperty = new JLabel();
        beanSeparator2 = new BeanSeparator();
        jLabel6 = new JLabel();
        editFieldLabel = new JTextField();
        jLabel9 = new JLabel();
        iconSelectorDialog = new IconSelectorDialog();
        beanSeparator3 = new BeanSeparator();
        labelCurValue = new JLabel();
        labelCurValues = new JLabel();
        textFieldCurrentValue = new JTextField();
        comboBoxCurrentValue = new JComboBox();
        scrollPaneValueList = new JScrollPane();
        tableValueList = new JTable();
        scrollPaneTextArea = new JScrollPane();
        textAreaCurrentValue = new JTextArea();
        buttonReload = new JButton();
        buttonSet = new JButton();
        labelFill2 = new JLabel();
        jLabel4 = new JLabel();
        labelTimestamp = new JLabel();
        jLabel5 = new JLabel();
        checkBoxTrap = new JCheckBox();
        checkBoxPoll = new JCheckBox();
        labelPollingInterval = new JLabel();
        pollingTimeInterval = new BeanTimeIntervalEditor();
        labelRecord = new JLabel();
        checkBoxRecord = new JCheckBox();
        buttonShowHistory = new JButton();
        labelBuffersize = new JLabel();
        editFieldBuffersize = new JTextField();
        jLabel10 = new JLabel();
        comboBoxBubbleHelpPropLevel = new JComboBox();
        beanSeparator4 = new BeanSeparator();
        jLabel7 = new JLabel();
        labelCurrentStatus = new JLabel();
        jLabel8 = new JLabel();
        checkBoxCalcStatus = new JCheckBox();
        buttonStatusConfig = new JButton();
        checkBoxForwardStatus = new JCheckBox();
        labelBlanks = new JLabel();
        labelFill = new JLabel();

        setLayout(new GridBagLayout());

        // The first separator leaves gridx and gridy at their RELATIVE defaults, which puts it in
        // row 0 across all six columns.
        beanSeparator1.setText("PROPERTY");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        jLabel1.setText("COMPONENT:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        labelComponent.setText("Component");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelComponent, gridBagConstraints);

        jLabel2.setText("PROPERTY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel2, gridBagConstraints);

        labelProperty.setText("Property");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelProperty, gridBagConstraints);

        beanSeparator2.setText("DISPLAY");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints);

        jLabel6.setText("NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel6, gridBagConstraints);

        editFieldLabel.setColumns(30);
        // The length-limiting document is installed before the text is set, so the placeholder and
        // every later name pass through its insert checks.
        editFieldLabel.setDocument(new MaxLengthStringDocument());
        editFieldLabel.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(editFieldLabel, gridBagConstraints);

        jLabel9.setText("ICON:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel9, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(iconSelectorDialog, gridBagConstraints);

        beanSeparator3.setText("VALUE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints);

        labelCurValue.setText("CURRENT_VALUE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelCurValue, gridBagConstraints);

        labelCurValues.setText("CURRENT_VALUES:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelCurValues, gridBagConstraints);

        // Placeholder text; setValue overwrites it for writable non-enum values.
        textFieldCurrentValue.setText("jTextField1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldCurrentValue, gridBagConstraints);

        // Placeholder items. displayValues removes them and adds the translated enum labels when
        // the entry is an enum.
        comboBoxCurrentValue.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(comboBoxCurrentValue, gridBagConstraints);

        // Fixed size hints keep the list pane at about 200x100 preferred, so a long value list
        // scrolls instead of growing the dialog.
        scrollPaneValueList.setMaximumSize(new Dimension(100, 100));
        scrollPaneValueList.setMinimumSize(new Dimension(100, 100));
        scrollPaneValueList.setPreferredSize(new Dimension(200, 100));

        // Placeholder 4x4 model; setValue swaps in a TableModelValueList built from the value
        // string whenever a read-only list is shown.
        tableValueList.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        tableValueList.setMaximumSize(null);
        tableValueList.setPreferredSize(null);
        // Clicking the read-only table does not pull keyboard focus away from the other fields.
        tableValueList.setRequestFocusEnabled(false);
        scrollPaneValueList.setViewportView(tableValueList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        // Spans rows 7 to 9 so the table gets three rows of height. labelFill2 at (3,9) is shown
        // only for lists and keeps the button column aligned.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(scrollPaneValueList, gridBagConstraints);

        scrollPaneTextArea.setMaximumSize(new Dimension(100, 100));
        scrollPaneTextArea.setMinimumSize(new Dimension(100, 100));
        scrollPaneTextArea.setName("");
        scrollPaneTextArea.setPreferredSize(new Dimension(200, 100));

        // The read-only scalar value is shown here; this area appears only when the value is
        // neither a list nor writable.
        textAreaCurrentValue.setEditable(false);
        textAreaCurrentValue.setColumns(20);
        textAreaCurrentValue.setRows(5);
        scrollPaneTextArea.setViewportView(textAreaCurrentValue);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(scrollPaneTextArea, gridBagConstraints);

        buttonReload.setText("RELOAD");
        buttonReload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonReloadActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(buttonReload, gridBagConstraints);

        // WRITE sends the edited value to the agent right away, apart from OK and Apply. It is
        // visible only for writable values.
        buttonSet.setText("WRITE");
        buttonSet.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonSetActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(buttonSet, gridBagConstraints);

        // Empty filler in column 3, row 9, shown only together with the list table.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(labelFill2, gridBagConstraints);

        jLabel4.setText("TIMESTAMP:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints);

        labelTimestamp.setText("Timestamp");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelTimestamp, gridBagConstraints);

        jLabel5.setText("VALUE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel5, gridBagConstraints);

        checkBoxTrap.setText("CHANGE_AFTER_TRAP");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 1, 3, 1);
        add(checkBoxTrap, gridBagConstraints);

        checkBoxPoll.setText("POLL");
        checkBoxPoll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxPollActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 1, 3, 1);
        add(checkBoxPoll, gridBagConstraints);

        labelPollingInterval.setText("POLLING_INTERVAL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelPollingInterval, gridBagConstraints);

        // Placeholder interval; displayValues sets the stored seconds only when polling is on, so
        // with polling off this text remains.
        pollingTimeInterval.setText(" 1m");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(pollingTimeInterval, gridBagConstraints);

        labelRecord.setText("HISTORY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelRecord, gridBagConstraints);

        checkBoxRecord.setText("RECORD");
        checkBoxRecord.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxRecordActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 1, 3, 1);
        add(checkBoxRecord, gridBagConstraints);

        buttonShowHistory.setText("SHOW");
        buttonShowHistory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonShowHistoryActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(buttonShowHistory, gridBagConstraints);

        labelBuffersize.setText("BUFFERSIZE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelBuffersize, gridBagConstraints);

        // Placeholder buffer size; displayValues always overwrites it, with "0" for
        // reference-config properties.
        editFieldBuffersize.setText("100");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(editFieldBuffersize, gridBagConstraints);

        jLabel10.setText("BUBBLEHELP_PROPAGATION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel10, gridBagConstraints);

        // Placeholder levels. displayValues rebuilds the list as NO_PROPAGATION followed by the
        // container path up to the device, so index n means n levels up.
        comboBoxBubbleHelpPropLevel.setModel(new DefaultComboBoxModel(new String[]{"NO_PROPAGATION", "1", "2", "3", "4"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(comboBoxBubbleHelpPropLevel, gridBagConstraints);

        beanSeparator4.setText("STATUS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator4, gridBagConstraints);

        jLabel7.setText("CURRENT_STATUS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel7, gridBagConstraints);

        // Opaque with a thin empty border so that the background colour set by setStatusAndColor
        // is painted around the text.
        labelCurrentStatus.setText("CurrentStatus");
        labelCurrentStatus.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        labelCurrentStatus.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelCurrentStatus, gridBagConstraints);

        jLabel8.setText("STATUS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel8, gridBagConstraints);

        checkBoxCalcStatus.setText("DETERMINE");
        checkBoxCalcStatus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxCalcStatusActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 1, 3, 1);
        add(checkBoxCalcStatus, gridBagConstraints);

        buttonStatusConfig.setText("STATUS_CONFIG");
        buttonStatusConfig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonStatusConfigActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(buttonStatusConfig, gridBagConstraints);

        checkBoxForwardStatus.setText("FORWARD_STATUS_UP");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 1, 3, 1);
        add(checkBoxForwardStatus, gridBagConstraints);

        // Four blanks give column 0 a fixed width, forming the left indent under the separators.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        add(labelBlanks, gridBagConstraints);

        // The only cell with vertical weight outside the value area: it soaks up extra height so
        // the form stays at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(labelFill, gridBagConstraints);
    }

    /**
     * WRITE button: starts the asynchronous write, which is ignored while another agent call runs.
     */
    private void buttonSetActionPerformed(ActionEvent evt) {
        setValueOnAgent();
    }

    /**
     * RELOAD button: starts the asynchronous re-read from the agent.
     */
    private void buttonReloadActionPerformed(ActionEvent evt) {
        reloadValueFromAgent();
    }

    /**
     * SHOW button: opens the history dialog for the loaded entry.
     */
    private void buttonShowHistoryActionPerformed(ActionEvent evt) {
        openHistoryDialog();
    }

    /**
     * Toggling RECORD changes whether the buffer-size field and the Show button may be enabled.
     */
    private void checkBoxRecordActionPerformed(ActionEvent evt) {
        sensitiveDialog();
    }

    /**
     * Opens the status configuration and refreshes the status colour afterwards.
     */
    private void buttonStatusConfigActionPerformed(ActionEvent evt) {
        openStatusConfigDialog();
    }

    /**
     * Toggling POLL enables or disables the interval and record controls; unchecking it also
     * unchecks RECORD.
     */
    private void checkBoxPollActionPerformed(ActionEvent evt) {
        sensitiveDialog();
    }

    /**
     * Toggling DETERMINE enables or disables forwarding and status config; unchecking it also
     * unchecks forwarding.
     */
    private void checkBoxCalcStatusActionPerformed(ActionEvent evt) {
        sensitiveDialog();
    }

    /**
     * Validates every input, then writes all settings to the project. It returns false, writing
     * nothing, on the first invalid value, or when no entry is loaded. showError only decides
     * whether messages and red captions appear; the result is the same either way.
     */
    @Override
    public boolean messageOK(boolean showError) {
        boolean ret = true;

        // Clears red captions from an earlier failed attempt before any new check can mark one.
        resetErrorFields();

        String label = editFieldLabel.getText();
        try {
            // The processed name, not the raw text, is what gets compared with origLabel and
            // saved. A rejected name shows the translated reason and stops the save.
            label = NameValidator.processAndValidateName(label);
        } catch (NameValidator.ValidationException ex) {
            if (showError) {
                IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation(ex.getMessage()),
                                                Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        boolean adjustTrap = checkBoxTrap.isSelected();
        boolean polling = checkBoxPoll.isSelected();
        int pollingInterval = pollingTimeInterval.getSeconds();
        boolean calcStatus = checkBoxCalcStatus.isSelected();
        boolean forwardStatus = checkBoxForwardStatus.isSelected();
        // Text that does not convert falls back to 0, which the recording check below rejects. For
        // example, "abc" with RECORD on fails; with RECORD off it is ignored.
        int bufSize = ConversionUtils.convertToInt(editFieldBuffersize.getText(), 0);
        boolean recordHistory = checkBoxRecord.isSelected();
        // For example, RECORD off and "250" in the field stores a size of 0; RECORD on stores 250.
        int recordHistoryRingbufferSize = recordHistory ? bufSize : 0; // History nur bei Record
        // Index 0 is NO_PROPAGATION; index n stands for the n-th path entry added in
        // displayValues.
        int bubbleHelpLevel = comboBoxBubbleHelpPropLevel.getSelectedIndex();

        // check pollingInterval
        if (polling) {
            // Integer.MAX_VALUE is reported as an interval too large. With showError, the editor
            // is reset to MAX_VALUE - 1 and the user must confirm again.
            if (pollingInterval == Integer.MAX_VALUE) {
                if (showError) {
                    labelPollingInterval.setForeground(Color.RED);
                    pollingTimeInterval.setSeconds(Integer.MAX_VALUE - 1);
                    final Translator tl = Translator.instance();
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("${POLLING_INTERVAL} >= " + Integer.MAX_VALUE + "s"),
                                                    tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            } else if (pollingInterval == -1) {
                if (showError) {
                    labelPollingInterval.setForeground(Color.RED);
                }
                return false;
            } else if (pollingInterval < 5) {
                if (showError) {
                    labelPollingInterval.setForeground(Color.RED);
                    pollingTimeInterval.setSeconds(5);
                    final Translator tl = Translator.instance();
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("${POLLING_INTERVAL} < 5s"),
                                                    tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }

        // check buffersize
        if (recordHistory) {
            // Recording needs a positive buffer size; 0 or less, including text that did not
            // convert, turns the caption red.
            if (bufSize <= 0) {
                if (showError) {
                    labelBuffersize.setForeground(Color.RED);
                }
                return false;
            }
        }

        // Without a loaded entry nothing is written and the result is false, so OK does not count
        // as success.
        if (guiContainer >= 0) {
            RemoteProject project = ProjectCache.instance().getRemoteProject();
            // Comparing with the displayed text avoids rewriting an unchanged name, which also
            // keeps a stored "${...}" key instead of its translation.
            if (!label.equals(origLabel)) {
                project.setUserLabel(guiContainer, label);
            }

            // store modified images
            iconSelectorDialog.loadImages();
            if (iconSelectorDialog.isImagePathModified()) {
                project.setImage(guiContainer, iconSelectorDialog.getImagePath());
            }
            if (iconSelectorDialog.isSymbolPathModified()) {
                project.setSymbol(guiContainer, iconSelectorDialog.getSymbolPath());
            }

            // The remaining settings are written every time, changed or not. Each is a separate
            // project call keyed by guiContainer.
            project.setPolling(guiContainer, polling);
            project.setPollingInterval(guiContainer, pollingInterval);
            project.setRecordHistoryRingbufferSize(guiContainer, recordHistoryRingbufferSize);
            project.setDetermineStatus(guiContainer, calcStatus);
            project.setAdjustTrap(guiContainer, adjustTrap);
            project.setForwardStatus(guiContainer, forwardStatus);
            project.setBubbleHelpPropagationLevel(guiContainer, bubbleHelpLevel);

            // The caller's PollingInfo gets the same six polling, trap, recording and status
            // values, so it matches the project without a re-read. The propagation level is not
            // copied.
            if (pollingInfo != null) {
                pollingInfo.pollingInterval = pollingInterval;
                pollingInfo.adjustTrap = adjustTrap;
                pollingInfo.polling = polling;
                pollingInfo.recordHistoryRingbufferSize = recordHistoryRingbufferSize;
                pollingInfo.determineStatus = calcStatus;
                pollingInfo.forwardStatus = forwardStatus;
            }
        } else {
            ret = false;
        }

        // Refreshes enablement after a save. sensitiveDialog reads the saved buffer size, so the
        // Show button becomes usable once recording has been applied.
        if (ret) {
            sensitiveDialog();
        }

        return ret;
    }

    /**
     * Waits half a second on the calling thread, then reloads every field from the project for the
     * same entry and PollingInfo. An interrupt only ends the wait early.
     */
    public void messageRedisplay() {

        // short delay before redisplaying the values
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }

        displayValues(guiContainer, pollingInfo);
    }

    /**
     * Stores the id and PollingInfo for later calls, reads every setting from ProjectCache and
     * fills the widgets. It returns false for a negative id or an unknown entry; the widgets are
     * still filled from whatever was read.
     */
    public boolean displayValues(int guiContainer, PollingInfo pollingInfo) {
        boolean ret = true;
        // Kept first so that later calls such as messageOK, reload and write work on this entry
        // even when the reads below fail.
        this.pollingInfo = pollingInfo;
        this.guiContainer = guiContainer;

        // Defaults shown when the entry cannot be read: blank texts, timestamp 0 (shown as empty),
        // and status -1 (text only, no colour).
        String component = "";
        String property = "";
        String label = "";
        String currentValue = "";
        Date timestamp = new Date(0);
        boolean adjustTrap = false;
        boolean polling = false;
        int pollingInterval = 0;
        int recordHistoryRingbufferSize = 0;
        int currentStatusInt = -1;
        String currentStatus = "";
        boolean calcStatus = false;
        boolean forwardStatus = false;
        boolean isLink = false;
        int bubbleHelpLevel = 0;
        String description = "";


        if (guiContainer >= 0) {
            try {
                ProjectCache pc = ProjectCache.instance();
                GuiContainerAttributes attr = pc.getInfo(guiContainer);
                component = getTranslation(attr.description);
                forwardStatus = pc.getRemoteProject().getForwardStatus(guiContainer);
                label = pc.getRemoteProject().getUserLabel(guiContainer);
                isUserEnteredValue = pc.getRemoteProject().getUserEnteredValue(guiContainer);
                // Labels that start with "${" are keys and are shown translated; origLabel later
                // holds this translated form.
                if (label.startsWith("${")) {
                    label = getTranslation(label);
                }
                isLink = GuiContainerAttributeHelper.isLink(guiContainer);
                currentStatus = getTranslation(ModelStatusUtils.getStatusLabel(attr.status));
                currentStatusInt = attr.status;
                // An unacknowledged status change appends a translated ST_UNCONFIRMED marker, for
                // example "Warning (unconfirmed)".
                if (attr.statusChanged) {
                    currentStatus += " (" + getTranslation("ST_UNCONFIRMED") + ")";
                }
                calcStatus = pc.getRemoteProject().isDetermineStatusEnabled(guiContainer);
                currentValue = attr.value;
                timestamp = new Date(pc.getRemoteProject().getTimestampAsTime(guiContainer));
                adjustTrap = pc.getRemoteProject().getAdjustTrap(guiContainer);
                polling = pc.getRemoteProject().isPollingEnabled(guiContainer);
                pollingInterval = pc.getRemoteProject().getPollingInterval(guiContainer);
                recordHistoryRingbufferSize = pc.getRemoteProject().getRecordHistoryRingbufferSize(guiContainer);
                bubbleHelpLevel = pc.getRemoteProject().getBubbleHelpPropagationLevel(guiContainer);
                property = pc.getRemoteProject().getPropertyTypeLabel(guiContainer);
                description = pc.getRemoteProject().getPropertyTypeDescription(guiContainer);
                description = Translator.instance().getTranslation(description);

                iconSelectorDialog.setImage(attr.image);
                iconSelectorDialog.setSymbol(attr.symbol);

                isList = pc.getRemoteProject().isList(guiContainer);
                isEnum = pc.getRemoteProject().isEnum(guiContainer);
                // The combo box is rebuilt from the entry's enum labels, in the same index order
                // as enumValues, which getValue and setValue rely on.
                if (isEnum) {
                    comboBoxCurrentValue.removeAllItems();
                    enumValues = pc.getRemoteProject().getEnumValues(guiContainer);
                    enumLabels = pc.getRemoteProject().getEnumLabels(guiContainer);
                    for (String enumLabel : enumLabels) {
                        comboBoxCurrentValue.addItem(Translator.instance().getTranslation(enumLabel));
                    }
                }
                isReadOnlyValue = !pc.getRemoteProject().getIsWritable(guiContainer);

            } catch (NoSuchGuiContainerException ex) {
                ret = false;
            }
        } else {
            ret = false;
        }

        // Shows only the widgets for this value kind. For example, a read-only scalar shows the
        // text area; a writable enum shows the combo box and WRITE; a read-only list shows the
        // table with the CURRENT_VALUES caption.
        buttonSet.setVisible(!isReadOnlyValue && allowSetButton);
        labelCurValue.setVisible(!isList);
        scrollPaneTextArea.setVisible(!isList && isReadOnlyValue);
        labelCurValues.setVisible(isList && isReadOnlyValue);
        textFieldCurrentValue.setVisible(!isEnum && !isReadOnlyValue);
        comboBoxCurrentValue.setVisible(isEnum && !isReadOnlyValue);
        scrollPaneValueList.setVisible(isList);
        labelFill2.setVisible(isList);

        // Called after the flags above are set, since setValue branches on the same flags. The
        // property description becomes the value widget's tooltip.
        setValue(currentValue, description);

        String strTimeStamp = "";
        // A timestamp of 0 means no time is known, so the label stays empty rather than showing
        // the epoch.
        if (timestamp.getTime() != 0) {
            strTimeStamp = DateFormat.getDateTimeInstance().format(timestamp);
        }

        if (isLink) {
            component += " (" + Translator.instance().getTranslation("LINK") + ")";
        }
        // The property name is translated here; the reference-config check below compares it with
        // the translated PSM_REF_CONF text.
        property = getTranslation(property);

        editFieldLabel.setText(label);
        currentStatus = getTranslation(currentStatus);
        labelComponent.setText(component);
        labelProperty.setText(property);
        labelTimestamp.setText(strTimeStamp);
        checkBoxTrap.setSelected(adjustTrap);
        checkBoxPoll.setSelected(polling);
        if (polling) {
            pollingTimeInterval.setSeconds(pollingInterval);
        }
        // Reference-config properties never record history: the checkbox is disabled, the buffer
        // shows "0", and RECORD ends up unchecked.
        if (property.equals(getTranslation("PSM_REF_CONF"))) {
            checkBoxRecord.setEnabled(false);
            recordHistoryRingbufferSize = 0;
            editFieldBuffersize.setText("0");
        } else {
            // A stored size of 0 still shows 100 as a suggestion; RECORD stays unchecked, and 100
            // is only saved if the user turns recording on.
            editFieldBuffersize.setText(Integer.toString(recordHistoryRingbufferSize == 0 ? 100 : recordHistoryRingbufferSize));
        }
        checkBoxRecord.setSelected(recordHistoryRingbufferSize > 0);
        setStatusAndColor(currentStatus, currentStatusInt);
        origLabel = label;
        checkBoxCalcStatus.setSelected(calcStatus);
        checkBoxForwardStatus.setSelected(forwardStatus);


        // The container path up to the device becomes the propagation choices after
        // NO_PROPAGATION.
        String[] levels = ProjectCache.instance().getRemoteProject().getModelContainerPathToDevice(guiContainer);
        comboBoxBubbleHelpPropLevel.removeAllItems();
        comboBoxBubbleHelpPropLevel.addItem("NO_PROPAGATION");
        for (String level : levels) {
            comboBoxBubbleHelpPropLevel.addItem(level);
        }
        // Clamps the stored level to the list. For example, level 4 with two path entries gives 3
        // items, so index 2 is selected.
        comboBoxBubbleHelpPropLevel.setSelectedIndex(Math.min(bubbleHelpLevel, comboBoxBubbleHelpPropLevel.getItemCount() - 1));
        // Translates the NO_PROPAGATION entry and whatever else the localizer maps in the rebuilt
        // list.
        Translator.instance().localizeComponent(comboBoxBubbleHelpPropLevel);

        componentName = component;

        // Title format is "<component> - <property>: <translated PROPERTIES>".
        setTitle(componentName + " - " + property + ": " + Translator.instance().getTranslation("PROPERTIES"));

        sensitiveDialog();

        return ret;
    }

    /**
     * statusInt is used as an index into both PROPERTY_STATUSCOLOR arrays. For a status outside
     * either array only the text is set.
     */
    private void setStatusAndColor(String status, int statusInt) {
        labelCurrentStatus.setText(status);
        if (statusInt < 0 || statusInt >= UserPrefs.PROPERTY_STATUSCOLOR_BG.length
                || statusInt >= UserPrefs.PROPERTY_STATUSCOLOR_FG.length) {
            return;
        }
        // The colours are looked up in the user preferences on each call, so changed colour
        // settings take effect on the next status refresh.
        Color bgColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[statusInt]);
        Color fgColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[statusInt]);
        labelCurrentStatus.setBackground(bgColor);
        labelCurrentStatus.setForeground(fgColor);
    }

    /**
     * Builds the text sent to the agent by WRITE. Read-only values give "". A writable enum gives
     * the raw enum value at the selected index, not the shown label; other writable values give
     * the text field's content.
     */
    private String getValue() {
        if (isReadOnlyValue) {
            return "";
        } else if (allowSetButton) {
            if (isEnum) {
                return enumValues[comboBoxCurrentValue.getSelectedIndex()];
            } else {
                return textFieldCurrentValue.getText();
            }
        } else {
            if (isEnum) {
                return comboBoxCurrentValue.getSelectedItem().toString();
            } else {
                return textFieldCurrentValue.getText();
            }
        }
    }

    /**
     * Puts a value into whichever widget displayValues made visible and records that widget for
     * the tooltip. helpText null or empty leaves the existing tooltip, which the reload path
     * relies on.
     */
    private void setValue(String value, String helpText) {
        JComponent component = null;
        if (isReadOnlyValue) {
            if (isList) {
                // A list value is shown through a new TableModelValueList built from the value
                // string, replacing the previous model.
                tableModel = new TableModelValueList(value);
                tableValueList.setModel(tableModel);
                component = tableValueList;
            } else {
                textAreaCurrentValue.setText(getTranslation(value));
                component = textAreaCurrentValue;
            }
        } else {
            if (allowSetButton) {
                if (isEnum) {
                    // The value is matched against the enum values. With no match, the
                    // selection and tooltip stay unchanged.
                    for (int i = 0; i < enumValues.length; i++) {
                        if (value.equals(enumValues[i])) {
                            comboBoxCurrentValue.setSelectedIndex(i);
                            component = comboBoxCurrentValue;
                            break;
                        }
                    }
                } else {
                    textFieldCurrentValue.setText(getTranslation(value));
                    component = textFieldCurrentValue;
                }
            } else {
                if (isEnum) {
                    comboBoxCurrentValue.setSelectedItem(value);
                } else {
                    textFieldCurrentValue.setText(getTranslation(value));
                }
            }
        }
        // The tooltip is applied only when a widget was chosen and help text is given; an
        // unmatched enum value sets no tooltip.
        if (component != null && helpText != null && !helpText.isEmpty()) {
            component.setToolTipText(getTranslation(helpText));
        }
    }

    /**
     * Recomputes enablement by voting: every rule adds a control to either the enabled or the
     * disabled list, and a control may appear in both. Because disabled entries are removed from
     * the enabled list, a control is enabled only when every rule naming it agrees. Controls no
     * rule names keep their state. The work is handed to Threadtools.invokeLaterOrRun.
     */
    private void sensitiveDialog() {
        Threadtools.invokeLaterOrRun(new Runnable() {
            public void run() {
                try {
                    List<JComponent> enabled = new ArrayList<JComponent>();
                    List<JComponent> disabled = new ArrayList<JComponent>();

                    ProjectCache pc = ProjectCache.instance();
                    // Needs the entry's attributes; an unknown or unset id throws, and the catch
                    // below prints the stack trace and leaves every control as it was.
                    GuiContainerAttributes attr = pc.getInfo(guiContainer);
                    final boolean deviceManaged = attr.operState == Device.OperationalState.Operational.ordinal();

                    // Two votes for each edit control: edit mode with a managed device, and not
                    // busy. Either one being false disables it.
                    distributeEnableObjs(allEditObjs, editMode && deviceManaged, enabled, disabled);
                    distributeEnableObjs(allEditObjs, dialogEnabled, enabled, disabled);

                    distributeEnableObj(buttonShowHistory, dialogEnabled, enabled, disabled);
                    distributeEnableObj(buttonReload, dialogEnabled, enabled, disabled);

                    // Interval, history caption and RECORD follow POLL. For example, RECORD is
                    // enabled only with POLL on, not busy, edit mode on, device Operational, the
                    // value not a list, and not reference-config.
                    boolean checkBoxPollIsSelected = checkBoxPoll.isSelected();
                    distributeEnableObj(labelPollingInterval, checkBoxPollIsSelected, enabled, disabled);
                    distributeEnableObj(pollingTimeInterval, checkBoxPollIsSelected, enabled, disabled);
                    distributeEnableObj(labelRecord, checkBoxPollIsSelected, enabled, disabled);
                    distributeEnableObj(checkBoxRecord, checkBoxPollIsSelected, enabled, disabled);

                    distributeEnableObj(checkBoxRecord, !isList, enabled, disabled); // History bei Listen nicht

                    // Clearing POLL also clears RECORD, and the buffer-size votes below read the
                    // cleared state.
                    if (!checkBoxPollIsSelected) {
                        checkBoxRecord.setSelected(false);
                    }
                    boolean checkBoxRecordIsSelected = checkBoxRecord.isSelected();
                    distributeEnableObj(labelBuffersize, checkBoxRecordIsSelected, enabled, disabled);
                    distributeEnableObj(editFieldBuffersize, checkBoxRecordIsSelected, enabled, disabled);

                    // Reads the saved buffer size, not the checkbox, so a freshly ticked RECORD
                    // keeps Show disabled with a tooltip asking to apply first.
                    boolean recordingIsEnabled = ProjectCache.instance().getRemoteProject().getRecordHistoryRingbufferSize(guiContainer) > 0;
                    boolean enableButtonShowHistory = checkBoxRecordIsSelected && recordingIsEnabled;
                    distributeEnableObj(buttonShowHistory, enableButtonShowHistory, enabled, disabled);
                    buttonShowHistory.setToolTipText(enableButtonShowHistory ? null : getTranslation("SHOW_BUTFIRSTAPPLY"));

                    boolean checkBoxCalcStatusIsSelected = checkBoxCalcStatus.isSelected();
                    distributeEnableObj(checkBoxForwardStatus, checkBoxCalcStatusIsSelected, enabled, disabled);
                    distributeEnableObj(buttonStatusConfig, checkBoxCalcStatusIsSelected, enabled, disabled);

                    // Clearing DETERMINE also clears FORWARD_STATUS_UP, so forwarding is never
                    // saved without status determination.
                    if (!checkBoxCalcStatusIsSelected) {
                        checkBoxForwardStatus.setSelected(false);
                    }

                    boolean isVariable = GuiContainerAttributeHelper.isVariableFlag(attr.attributeFlags);
                    boolean isTrapChangable = GuiContainerAttributeHelper.isChangeableByTrapFlag(attr.attributeFlags);
                    boolean isDependant = GuiContainerAttributeHelper.isDependantFlag(attr.attributeFlags);

                    // Reload needs a variable or dependant entry whose value was not entered by
                    // the user.
                    distributeEnableObj(buttonReload, (isVariable || isDependant) && !isUserEnteredValue, enabled, disabled);

                    distributeEnableObj(checkBoxPoll, isVariable, enabled, disabled);
                    distributeEnableObj(checkBoxTrap, isTrapChangable, enabled, disabled);

                    boolean isTightLink = GuiContainerAttributeHelper.isTightLink(guiContainer);
                    // The name field needs both a non-tight link and the rename preference; the
                    // icon selector needs only the non-tight link.
                    distributeEnableObj(editFieldLabel, !isTightLink, enabled, disabled);
                    distributeEnableObj(iconSelectorDialog, !isTightLink, enabled, disabled);
                    boolean propRename = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED);
                    distributeEnableObj(editFieldLabel, propRename, enabled, disabled);

                    // After the first removeAll the lists no longer overlap, so the second one
                    // removes nothing. The outcome is that disabled wins every conflict.
                    enabled.removeAll(disabled);
                    disabled.removeAll(enabled);

                    setObjsEnabled(enabled, true);
                    setObjsEnabled(disabled, false);
                } catch (NoSuchGuiContainerException ex) {
                    ex.printStackTrace(System.err);
                }
            }
        });
    }

    /**
     * Resets every caption or field that validation or a failed write can turn red; called before
     * validation and before each reload.
     */
    public void resetErrorFields() {
        labelPollingInterval.setForeground(Color.BLACK);
        pollingTimeInterval.setForeground(Color.BLACK);
        labelBuffersize.setForeground(Color.BLACK);
        editFieldBuffersize.setForeground(Color.BLACK);
        textFieldCurrentValue.setForeground(Color.BLACK);
        labelCurValue.setForeground(Color.BLACK);
    }

    /**
     * Opens the status configuration for the loaded entry, creating a default configuration first
     * if the entry has none. The panel's window ancestor must be a Dialog, because of the cast
     * below.
     */
    private void openStatusConfigDialog() {
        if (guiContainer < 0) {
            return;
        }
        if (!ProjectCache.instance().getRemoteProject().hasStatusConfiguration(guiContainer)) {
            ProjectCache.instance().getRemoteProject().setDefaultStatusConfig(guiContainer);
        }

        Window w = SwingUtilities.getWindowAncestor(this);
        int propertyType = ProjectCache.instance().getRemoteProject().getPropertyType(guiContainer);
        DialogStatusConfig.openDialog((Dialog) w, guiContainer, propertyType, componentName, getDialogContext(),
                                      new DialogStatusConfigIhvBackend(getDialogContext()));

        // short delay before reading the status again
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }

        // refresh color of status label
        try {
            GuiContainerAttributes attr = ProjectCache.instance().getRemoteProject().getAttributes(guiContainer);
            String currentStatus = getTranslation(ModelStatusUtils.getStatusLabel(attr.status));
            if (attr.statusChanged) {
                currentStatus += " (" + getTranslation("ST_UNCONFIRMED") + ")";
            }
            setStatusAndColor(currentStatus, attr.status);
        } catch (NoSuchGuiContainerException e) {
            // no problem
        }
    }

    /**
     * Opens the history view for the loaded entry. It does nothing while no entry is loaded, and
     * the panel must sit inside a Dialog for the cast.
     */
    private void openHistoryDialog() {
        if (guiContainer < 0) {
            return;
        }
        Window w = SwingUtilities.getWindowAncestor(this);
        DialogPropertyHistory.openDialog((Dialog) w, guiContainer, componentName, getDialogContext());
    }

    /**
     * Writes the value on a background thread. It does nothing without an entry or while another
     * agent call is running.
     */
    private void setValueOnAgent() {
        if (guiContainer >= 0 && reloadThread == null) {
            // Disables the controls and shows a wait cursor before the thread starts; the callback
            // undoes both.
            enableDialog(false);
            final Cursor oldCursor = getCursor();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            reloadThread = new Thread(new Runnable() {

                public void run() {
                    // The value is read inside the background thread, so it is the widget state at
                    // the moment the thread runs.
                    final String value = getValue();
                    final RemoteProject project = ProjectCache.instance().getRemoteProject();
                    // The project returns an int result, compared below with the ordinals of
                    // ScriptStarter.Success.
                    final int ret = project.setValue(guiContainer, value);
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            enableDialog(true);
                            setCursor(oldCursor);
                            // reloadThread is cleared before reloadValueFromAgent is called below;
                            // otherwise that call would see the guard set and skip the re-read.
                            reloadThread = null;
                            if (ret == ScriptStarter.Success.TIMEOUT.ordinal()) {
                                showMessage(JOptionPane.ERROR_MESSAGE,
                                            getTranslation("ERROR"),
                                            getTranslation("${TIMEOUT}!"));
                            }
                            sensitiveDialog();
                            // On a script error the CURRENT_VALUE caption turns red and no reload
                            // follows. Any other result re-reads the value, so the field shows
                            // what the agent now holds.
                            if (ret == ScriptStarter.Success.SCRIPT_ERROR.ordinal()) {
                                labelCurValue.setForeground(Color.RED);
                            } else {
                                reloadValueFromAgent();
                            }
                        }
                    });
                }
            }, "Property-Reload-Thread");
            reloadThread.start();
        }
    }

    /**
     * Asks the agent to reload the value on a background thread, then shows the new value,
     * timestamp and status. It does nothing without an entry or while another agent call runs.
     */
    private void reloadValueFromAgent() {
        if (guiContainer >= 0 && reloadThread == null) {
            // Clears red captions, such as the one from a failed write, before the new value
            // arrives.
            resetErrorFields();
            enableDialog(false);
            final Cursor oldCursor = getCursor();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            reloadThread = new Thread(new Runnable() {

                public void run() {
                    RemoteProject project = ProjectCache.instance().getRemoteProject();
                    // Runs off the event thread. The value, timestamp and status are read
                    // afterwards from the project's attributes.
                    final int ret = project.reloadValue(guiContainer);
                    String currentValue = "";
                    String strTimeStamp = "";
                    String currentStatus = "";
                    int currentStatusInt = -1;
                    try {
                        GuiContainerAttributes attr = project.getAttributes(guiContainer);
                        currentValue = attr.value;
                        currentStatusInt = attr.status;
                        Date timestamp = new Date(project.getTimestampAsTime(guiContainer));
                        if (timestamp.getTime() != 0) {
                            strTimeStamp = DateFormat.getDateTimeInstance().format(timestamp);
                        }
                        currentStatus = getTranslation(ModelStatusUtils.getStatusLabel(attr.status));
                        if (attr.statusChanged) {
                            currentStatus += " (" + getTranslation("ST_UNCONFIRMED") + ")";
                        }
                    } catch (NoSuchGuiContainerException e) {

                    }

                    final String finalCurrentValue = currentValue;
                    final String finalStrTimeStamp = strTimeStamp;
                    final String finalCurrentStatus = currentStatus;
                    final int finalCurrentStatusInt = currentStatusInt;
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            // Passing null help keeps the tooltip set by displayValues; only the
                            // value, timestamp and status change.
                            setValue(finalCurrentValue, null);
                            labelTimestamp.setText(finalStrTimeStamp);
                            setStatusAndColor(finalCurrentStatus, finalCurrentStatusInt);
                            enableDialog(true);
                            setCursor(oldCursor);
                            // Cleared on the event thread, so a new reload or write can start only
                            // after this callback has run.
                            reloadThread = null;
                            if (ret == ScriptStarter.Success.TIMEOUT.ordinal()) {
                                showMessage(JOptionPane.ERROR_MESSAGE,
                                            getTranslation("ERROR"),
                                            getTranslation("${TIMEOUT}!"));
                            }
                            sensitiveDialog();
                        }
                    });
                }
            }, "Property-Reload-Thread");
            reloadThread.start();
        }
    }

    private void showMessage(final int type, final String headline, final String message) {
        IHVOptionPane.showMessageDialog(this, message, headline, type);
    }

    /**
     * Records the busy state and recomputes enablement; only the background calls toggle it.
     */
    private void enableDialog(boolean enable) {
        dialogEnabled = enable;
        sensitiveDialog();
    }

    /**
     * Applies one enabled state to each entry. A null list does nothing, and entries that are not
     * JComponent are skipped.
     */
    private void setObjsEnabled(final List list, boolean enable) {
        if (list != null) {
            for (Object obj : list) {
                if (obj instanceof JComponent) {
                    ((JComponent) obj).setEnabled(enable);
                }
            }
        }
    }

    /**
     * Casts one vote for obj into the enabled or disabled list. RECORD is always voted disabled
     * for a reference-config property, whatever enable says, so the "disabled wins" merge keeps it
     * off.
     */
    private void distributeEnableObj(Object obj, boolean enable, List enabled, List disabled) {
        List toAdd = enable ? enabled : disabled;

        if (obj == checkBoxRecord) {
            // The property type is looked up and translated again each time RECORD passes through
            // here, once per vote in every sensitiveDialog run.
            boolean isRefConfig = getTranslation(ProjectCache.instance().getRemoteProject().getPropertyTypeLabel(guiContainer))
                    .equals(getTranslation("PSM_REF_CONF"));
            if (isRefConfig) {
                toAdd = disabled;
            }
        }

        toAdd.add(obj);
    }

    /**
     * Casts the same vote for every entry of the list, including the RECORD special case above.
     */
    private void distributeEnableObjs(List list, boolean enable, List enabled, List disabled) {
        for (Object obj : list) {
            distributeEnableObj(obj, enable, enabled, disabled);
        }
    }

}
