/*
 * A Swing panel that shows and edits the settings of one property, identified by an integer
 * container id, and reads or writes its live value through the RemoteProject held by ProjectCache.
 * openDialog wraps the panel in an OK/Cancel dialog, fills it with displayValues, may start a
 * reload, then sets edit mode. messageOK checks the inputs and writes them back to the project.
 * Live reads and writes run on a worker thread kept in reloadThread, which blocks overlapping
 * requests, and they report back through SwingUtilities.invokeLater. Most state changes end in
 * sensitiveDialog, which works out which controls are enabled.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.document.MaxLengthStringDocument;
import com.renvaza.common.utils.conversion.ConversionUtils;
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
     * Id of the shown container; -1 means none, and the methods that call the project check for a
     * value of 0 or more first.
     */
    private int guiContainer = -1;
    private String componentName = "";
    /**
     * Supplied by the caller; messageOK copies the applied polling and status settings into it
     * when it is non-null.
     */
    private PollingInfo pollingInfo = null;
    /**
     * Combined in sensitiveDialog with the container's operational state to enable or disable the
     * group of edit controls.
     */
    private boolean editMode = true;
    /**
     * False while a set or reload worker runs; sensitiveDialog then disables every edit control
     * plus the Reload and Show buttons.
     */
    private boolean dialogEnabled = true;
    /**
     * Controls enabled or disabled as one group by the edit-mode and dialog-enabled rules in
     * sensitiveDialog; buttonReload and buttonShowHistory are handled separately.
     */
    private final List<JComponent> allEditObjs = new ArrayList();
    /**
     * Non-null from the start of a set or reload request until its completion runnable clears it
     * on the event thread; while it is set, further requests return at once.
     */
    private Thread reloadThread;
    /**
     * Rebuilt by setValue from the raw value each time a read-only list value is shown.
     */
    private TableModelValueList tableModel = null;
    private boolean isList = false;
    private boolean isEnum = false;
    /**
     * enumValues and enumLabels are parallel arrays: combo box index i shows the translation of
     * enumLabels[i] and stands for enumValues[i].
     */
    private String[] enumValues = null;
    private String[] enumLabels = null;
    /**
     * Starts true, so until displayValues reads the writability, getValue returns "" and setValue
     * uses the read-only display path.
     */
    private boolean isReadOnlyValue = true;
    /**
     * When true, sensitiveDialog keeps the Reload button disabled.
     */
    private boolean isUserEnteredValue = false;
    /**
     * The name shown by the last displayValues; messageOK writes the user label only when the
     * validated name differs from it.
     */
    private String origLabel = "";
    static private final boolean allowSetButton = true;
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
     * Creates new form DialogPropertyProperty
     */
    public DialogPropertyProperty(IhvDialogContext iDialogContext) {
        // initComponents must run before the list below is filled, because the control fields are
        // null until it creates them.
        super(iDialogContext);
        initComponents();

        // The order of the list has no effect; every entry is given the same enable decision by
        // each rule that walks the list.
        allEditObjs.add(editFieldLabel);
        allEditObjs.add(textFieldCurrentValue);
        allEditObjs.add(iconSelectorDialog);
        allEditObjs.add(checkBoxTrap);
        allEditObjs.add(checkBoxPoll);
        allEditObjs.add(pollingTimeInterval);
        allEditObjs.add(checkBoxRecord);
        allEditObjs.add(editFieldBuffersize);
        allEditObjs.add(checkBoxCalcStatus);
        allEditObjs.add(checkBoxForwardStatus);
        allEditObjs.add(buttonStatusConfig);
        allEditObjs.add(comboBoxBubbleHelpPropLevel);
        allEditObjs.add(buttonSet);
    }

    /**
     * Open the dialog showing the properties of a component.
     *
     * @param parent Window serving as the gui parent
     * @param guiContainer ID of container holding the component to get the
     * information for
     * @param editMode True if the values of the attributes are to be changed, if
     * false the values are simply displayed.
     */
    public static boolean openDialog(Window parent, int guiContainer, PollingInfo pollingInfo, boolean editMode, IhvDialogContext iDialogContext) {

        // The panel is built first so that it can be handed to the dialog, which hosts it.
        DialogPropertyProperty content = new DialogPropertyProperty(iDialogContext);
        // The edit mode is also passed into the new dialog context given to the dialog.
        OkCancelDialog dlg = new IhvOkCancelDialog(parent, content, new IhvDialogContext(iDialogContext, editMode), true);
        dlg.setName(content.getClass().getSimpleName());
        dlg.setShowApplyButton(true);

        try {
            // If the container is not operational, the dialog's modify buttons are disabled; a
            // missing container is ignored and the dialog still opens.
            GuiContainerAttributes info = ProjectCache.instance().getInfo(guiContainer);
            if (info.operState != Device.OperationalState.Operational.ordinal()) {
                dlg.setEnabledModifyButtons(false);
            }
        } catch (NoSuchGuiContainerException ex) {
            // ignore
        }

        // Localization runs on the design-time texts before displayValues writes the container's
        // data into the labels and fields.
        Translator.instance().localizeComponent(dlg);

        // This sets guiContainer and pollingInfo, which the reload and enable logic below depend
        // on.
        content.displayValues(guiContainer, pollingInfo);

        RemoteProject project = ProjectCache.instance().getRemoteProject();

        // A reload on open happens only when the user preference is set and the project reports
        // the value as needing a reload for the configured interval.
        boolean reloadValue = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_ON_DIALOG);

        if (reloadValue) {
            int interval = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_RELOAD_INTERVAL);
            if (project.needsReload(guiContainer, interval)) {
                // The reload starts a worker thread and returns at once, so the dialog opens while
                // the value is still being fetched.
                content.reloadValueFromAgent();
            }
        }

        // For list properties the dialog's own scroll pane is removed; the value table already
        // sits in scrollPaneValueList.
        if (project.isList(guiContainer)) {
            dlg.removeScrollPane();
        }

        // Edit mode is applied after displayValues, because sensitiveDialog needs guiContainer to
        // look up the operational state.
        content.setEditMode(editMode);

        dlg.pack();
        dlg.centerToOwner();
        dlg.setVisible(true);

        // The result is read once setVisible returns: true unless the user cancelled.
        return !dlg.wasCancelled();
    }

    /**
     * Stores the flag and recomputes which controls are enabled, since the edit group depends on
     * it.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        sensitiveDialog();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the form on a GridBagLayout: column 0 is a blank margin, column 1 holds captions,
        // column 2 holds values, columns 3 and 4 hold buttons, and column 5 is a filler.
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

        // The upper-case texts set here are keys that the localization pass in openDialog
        // translates.
        beanSeparator1.setText("PROPERTY");  // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        jLabel1.setText("COMPONENT:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        labelComponent.setText("Component");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelComponent, gridBagConstraints);

        jLabel2.setText("PROPERTY:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel2, gridBagConstraints);

        labelProperty.setText("Property");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelProperty, gridBagConstraints);

        beanSeparator2.setText("DISPLAY");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints);

        jLabel6.setText("NAME:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel6, gridBagConstraints);

        editFieldLabel.setColumns(30);
        // The length-limiting document is installed before setText, so the placeholder text also
        // goes through it.
        editFieldLabel.setDocument(new MaxLengthStringDocument());
        editFieldLabel.setText("Name");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(editFieldLabel, gridBagConstraints);

        jLabel9.setText("ICON:");  // NOI18N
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

        beanSeparator3.setText("VALUE");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints);

        // labelCurValue and labelCurValues share row 7, column 1; displayValues makes at most one
        // of them visible, depending on whether the value is a list.
        labelCurValue.setText("CURRENT_VALUE:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelCurValue, gridBagConstraints);

        labelCurValues.setText("CURRENT_VALUES:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelCurValues, gridBagConstraints);

        // Row 7, column 2 is shared by the text field, the combo box, the table pane and the text
        // area pane; displayValues picks the visible ones from the list, enum and read-only flags.
        textFieldCurrentValue.setText("jTextField1");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldCurrentValue, gridBagConstraints);

        // The placeholder items are replaced in displayValues by the translated enum labels when
        // the property is an enum.
        comboBoxCurrentValue.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(comboBoxCurrentValue, gridBagConstraints);

        // The value list pane gets fixed minimum and preferred sizes so that the table keeps a
        // usable area inside the grid.
        scrollPaneValueList.setMaximumSize(new Dimension(100, 100));
        scrollPaneValueList.setMinimumSize(new Dimension(100, 100));
        scrollPaneValueList.setPreferredSize(new Dimension(200, 100));

        // Placeholder model; setValue replaces it with a TableModelValueList for read-only list
        // values.
        tableValueList.setModel(new DefaultTableModel(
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
        tableValueList.setMaximumSize(null);
        tableValueList.setPreferredSize(null);
        tableValueList.setRequestFocusEnabled(false);
        scrollPaneValueList.setViewportView(tableValueList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        // Spanning three rows lets the list or text area grow through rows 7 to 9, next to the
        // buttons and labelFill2.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(scrollPaneValueList, gridBagConstraints);

        scrollPaneTextArea.setMaximumSize(new Dimension(100, 100));
        scrollPaneTextArea.setMinimumSize(new Dimension(100, 100));
        scrollPaneTextArea.setName(""); // NOI18N
        scrollPaneTextArea.setPreferredSize(new Dimension(200, 100));

        // The text area is only a display for read-only values; writable values use the text field
        // or the combo box.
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

        buttonReload.setText("RELOAD");  // NOI18N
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

        buttonSet.setText("WRITE");  // NOI18N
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

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(labelFill2, gridBagConstraints);

        jLabel4.setText("TIMESTAMP:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints);

        labelTimestamp.setText("Timestamp");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelTimestamp, gridBagConstraints);

        jLabel5.setText("VALUE:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel5, gridBagConstraints);

        checkBoxTrap.setText("CHANGE_AFTER_TRAP");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 1, 3, 1);
        add(checkBoxTrap, gridBagConstraints);

        checkBoxPoll.setText("POLL");  // NOI18N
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

        labelPollingInterval.setText("POLLING_INTERVAL:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelPollingInterval, gridBagConstraints);

        // Placeholder interval; displayValues overwrites it only when polling is enabled, so
        // otherwise this value stays in the editor.
        pollingTimeInterval.setText(" 1m");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(pollingTimeInterval, gridBagConstraints);

        labelRecord.setText("HISTORY:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelRecord, gridBagConstraints);

        checkBoxRecord.setText("RECORD");  // NOI18N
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

        buttonShowHistory.setText("SHOW");  // NOI18N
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

        labelBuffersize.setText("BUFFERSIZE:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelBuffersize, gridBagConstraints);

        // Placeholder size; displayValues always overwrites it, using 100 when the stored size is
        // 0.
        editFieldBuffersize.setText("100");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(editFieldBuffersize, gridBagConstraints);

        jLabel10.setText("BUBBLEHELP_PROPAGATION:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel10, gridBagConstraints);

        // Placeholder items; displayValues rebuilds the list as NO_PROPAGATION followed by the
        // container path, so the selected index equals the propagation level.
        comboBoxBubbleHelpPropLevel.setModel(new DefaultComboBoxModel(new String[]{"NO_PROPAGATION", "1", "2", "3", "4"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(comboBoxBubbleHelpPropLevel, gridBagConstraints);

        beanSeparator4.setText("STATUS");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator4, gridBagConstraints);

        jLabel7.setText("CURRENT_STATUS:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel7, gridBagConstraints);

        labelCurrentStatus.setText("CurrentStatus");  // NOI18N
        labelCurrentStatus.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // A JLabel paints its background only when opaque, which is needed for the status
        // background color set in setStatusAndColor.
        labelCurrentStatus.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelCurrentStatus, gridBagConstraints);

        jLabel8.setText("STATUS:");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel8, gridBagConstraints);

        checkBoxCalcStatus.setText("DETERMINE");  // NOI18N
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

        buttonStatusConfig.setText("STATUS_CONFIG");  // NOI18N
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

        checkBoxForwardStatus.setText("FORWARD_STATUS_UP");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 1, 3, 1);
        add(checkBoxForwardStatus, gridBagConstraints);

        // Blank text that keeps a small margin in column 0.
        labelBlanks.setText("    ");  // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        add(labelBlanks, gridBagConstraints);

        // The vertical weight lets this filler take spare height below the status rows.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(labelFill, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The WRITE button sends the edited value to the agent on a worker thread.
     */
    private void buttonSetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonSetActionPerformed
        setValueOnAgent();
    }//GEN-LAST:event_buttonSetActionPerformed

    /**
     * Fetches the value again from the agent on a worker thread.
     */
    private void buttonReloadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonReloadActionPerformed
        reloadValueFromAgent();
    }//GEN-LAST:event_buttonReloadActionPerformed

    private void buttonShowHistoryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonShowHistoryActionPerformed
        openHistoryDialog();
    }//GEN-LAST:event_buttonShowHistoryActionPerformed

    /**
     * Toggling Record changes which dependent controls are enabled, so the enable state is
     * recomputed.
     */
    private void checkBoxRecordActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxRecordActionPerformed
        sensitiveDialog();
    }//GEN-LAST:event_checkBoxRecordActionPerformed

    private void buttonStatusConfigActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonStatusConfigActionPerformed
        openStatusConfigDialog();
    }//GEN-LAST:event_buttonStatusConfigActionPerformed

    /**
     * Toggling Poll enables or disables the interval editor and the record controls, and clears
     * Record when Poll is turned off.
     */
    private void checkBoxPollActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxPollActionPerformed
        sensitiveDialog();
    }//GEN-LAST:event_checkBoxPollActionPerformed

    /**
     * Toggling Determine enables or disables the forward-status and status-config controls, and
     * clears Forward when Determine is turned off.
     */
    private void checkBoxCalcStatusActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxCalcStatusActionPerformed
        sensitiveDialog();
    }//GEN-LAST:event_checkBoxCalcStatusActionPerformed

    /**
     * Checks every input and returns false on the first failure, showing a message or red caption
     * only when showMessage is true; when all checks pass, it writes each setting to the project
     * and mirrors the values into pollingInfo.
     */
    @Override
    public boolean messageOK(boolean showMessage) {
        String name;
        boolean trap;
        boolean polling;
        int pollingInterval;
        boolean recordHistory;
        int recordHistoryRingbufferSize;
        boolean determineStatus;
        boolean forwardStatus;
        int bubbleHelpPropagationLevel;
        boolean result = true;

        // Clears red captions left by an earlier failed check before the new checks run.
        resetErrorFields();

        // check name
        name = editFieldLabel.getText();
        try {
            // The validated result replaces the raw text, so the processed name is what gets
            // compared with origLabel and stored.
            name = NameValidator.processAndValidateName(name);
        } catch (NameValidator.ValidationException ex) {
            if (showMessage) {
                IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation(ex.getMessage()),
                        Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // trap
        trap = checkBoxTrap.isSelected();

        // get polling
        polling = checkBoxPoll.isSelected();

        // get polling rate
        pollingInterval = pollingTimeInterval.getSeconds();

        // The status checkboxes are read as shown; sensitiveDialog has already cleared Forward if
        // Determine is off.
        determineStatus = checkBoxCalcStatus.isSelected();
        forwardStatus = checkBoxForwardStatus.isSelected();

        // get history size
        recordHistoryRingbufferSize = ConversionUtils.convertToInt(editFieldBuffersize.getText(), 0);

        // get record history
        recordHistory = checkBoxRecord.isSelected();

        // no history buffer unless recording is selected
        if (!recordHistory) {
            // Storing size 0 is how "no recording" reaches the project; displayValues later
            // selects Record only for a size above 0.
            recordHistoryRingbufferSize = 0;
        }

        // get bubblehelp propagation level
        bubbleHelpPropagationLevel = comboBoxBubbleHelpPropLevel.getSelectedIndex();

        // check for validity of polling info
        if (polling) {
            // Interval checks apply only when polling is selected; without polling the interval is
            // still written below, unchecked.
            if (pollingInterval == Integer.MAX_VALUE) {
                if (showMessage) {
                    labelPollingInterval.setForeground(Color.RED);
                    // The editor is reset to the largest accepted value so that the user can
                    // confirm again.
                    pollingTimeInterval.setSeconds(Integer.MAX_VALUE - 1);
                    Translator translator = Translator.instance();
                    String msg = translator.getTranslation("${POLLING_INTERVAL} >= " + Integer.MAX_VALUE + "s");
                    IHVOptionPane.showMessageDialog(this, msg,
                            translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            } else if (pollingInterval == -1) {
                if (showMessage) {
                    labelPollingInterval.setForeground(Color.RED);
                }
                return false;
            } else if (pollingInterval < 5) {
                if (showMessage) {
                    labelPollingInterval.setForeground(Color.RED);
                    pollingTimeInterval.setSeconds(5);
                    Translator translator = Translator.instance();
                    String msg = translator.getTranslation("${POLLING_INTERVAL} < 5s");
                    IHVOptionPane.showMessageDialog(this, msg,
                            translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }

        // check validity of record history specification
        if (recordHistory && recordHistoryRingbufferSize <= 0) {
            if (showMessage) {
                labelBuffersize.setForeground(Color.RED);
            }
            return false;
        }

        // apply results to project
        if (guiContainer >= 0) {

            RemoteProject project = ProjectCache.instance().getRemoteProject();

            // apply name
            if (!name.equals(origLabel)) {
                // Writing the name only when it changed avoids replacing the stored label with the
                // same text.
                project.setUserLabel(guiContainer, name);
            }

            // icon images
            iconSelectorDialog.loadImages();
            // Image and symbol paths are written only when the icon selector reports them as
            // modified.
            if (iconSelectorDialog.isImagePathModified()) {
                project.setImage(guiContainer, iconSelectorDialog.getImagePath());
            }
            if (iconSelectorDialog.isSymbolPathModified()) {
                project.setSymbol(guiContainer, iconSelectorDialog.getSymbolPath());
            }

            // apply polling
            project.setPolling(guiContainer, polling);
            // Polling state and interval are written on every successful OK, changed or not.
            project.setPollingInterval(guiContainer, pollingInterval);

            // apply history ringbuffer size
            project.setRecordHistoryRingbufferSize(guiContainer, recordHistoryRingbufferSize);

            // apply determine status
            project.setDetermineStatus(guiContainer, determineStatus);

            // apply trap
            project.setAdjustTrap(guiContainer, trap);

            // apply forward status
            project.setForwardStatus(guiContainer, forwardStatus);

            // apply bubblehelp propagation level
            project.setBubbleHelpPropagationLevel(guiContainer, bubbleHelpPropagationLevel);

            // Only the polling, trap, history and status values are mirrored; the name and
            // propagation level are not copied into pollingInfo.
            if (pollingInfo != null) {
                pollingInfo.pollingInterval = pollingInterval;
                pollingInfo.adjustTrap = trap;
                pollingInfo.polling = polling;
                pollingInfo.recordHistoryRingbufferSize = recordHistoryRingbufferSize;
                pollingInfo.determineStatus = determineStatus;
                pollingInfo.forwardStatus = forwardStatus;
            }
        } else {
            result = false;
        }
        if (result) {
            // Refreshing after applying lets the Show history button pick up the ring buffer size
            // just stored in the project.
            sensitiveDialog();
        }
        return result;
    }

    /**
     * Waits half a second on the calling thread, ignoring an interrupt, then reads all values
     * again for the same container.
     */
    @Override
    public void messageRedisplay() {
        try {
        Thread.sleep(500L);
        }
        catch (InterruptedException iex) {
            // ignore
        }
        displayValues(guiContainer, pollingInfo);
    }

    /**
     * Reads every attribute of the container into locals that start from defaults, then fills all
     * the widgets even when the lookup fails; returns false for a negative or unknown container.
     */
    public boolean displayValues(int guiContainer, PollingInfo pollingInfo) {
        boolean result = true;
        // The ids are stored first, because the later enable and reload logic works from these
        // fields.
        this.pollingInfo = pollingInfo;
        this.guiContainer = guiContainer;

        String label = "";
        String propname = "";
        String name = "";
        String value = "";
        // A time of 0 means no timestamp; it is shown below as empty text.
        java.util.Date timestamp = new java.util.Date(0L);
        boolean adjustTrap = false;
        boolean polling = false;
        int pollingInterval = 0;
        int recordHistoryRingbufferSize = 0;
        int status = -1;
        String statusStr = "";
        boolean determineStatus = false;
        boolean forwardStatus = false;
        boolean isLink = false;
        int bubbleHelpPropagationLevel = 0;
        String tooltipText = "";

        if (guiContainer >= 0) {
            try {
                ProjectCache projectCache = ProjectCache.instance();
                GuiContainerAttributes info = projectCache.getInfo(guiContainer);
                label = getTranslation(info.description);
                forwardStatus = projectCache.getRemoteProject().getForwardStatus(guiContainer);
                name = projectCache.getRemoteProject().getUserLabel(guiContainer);
                isUserEnteredValue = projectCache.getRemoteProject().getUserEnteredValue(guiContainer);
                // Names starting with "${" are translation keys and are shown translated; others
                // are shown as entered.
                if (name.startsWith("${")) { // NOI18N
                    name = getTranslation(name);
                }
                isLink = GuiContainerAttributeHelper.isLink(guiContainer);
                statusStr = getTranslation(ModelStatusUtils.getStatusLabel(info.status));
                status = info.status;
                // An unconfirmed status change is marked with a translated suffix after the status
                // label.
                if (info.statusChanged) {
                    statusStr += " (" + getTranslation("ST_UNCONFIRMED") + ")";
                }
                determineStatus = projectCache.getRemoteProject().isDetermineStatusEnabled(guiContainer);
                value = info.value;
                timestamp = new java.util.Date(projectCache.getRemoteProject().getTimestampAsTime(guiContainer));
                adjustTrap = projectCache.getRemoteProject().getAdjustTrap(guiContainer);
                polling = projectCache.getRemoteProject().isPollingEnabled(guiContainer);
                pollingInterval = projectCache.getRemoteProject().getPollingInterval(guiContainer);
                recordHistoryRingbufferSize = projectCache.getRemoteProject().getRecordHistoryRingbufferSize(guiContainer);
                bubbleHelpPropagationLevel = projectCache.getRemoteProject().getBubbleHelpPropagationLevel(guiContainer);
                propname = projectCache.getRemoteProject().getPropertyTypeLabel(guiContainer);
                tooltipText = projectCache.getRemoteProject().getPropertyTypeDescription(guiContainer);
                tooltipText = Translator.instance().getTranslation(tooltipText);
                iconSelectorDialog.setImage(info.image);
                iconSelectorDialog.setSymbol(info.symbol);
                isList = projectCache.getRemoteProject().isList(guiContainer);
                isEnum = projectCache.getRemoteProject().isEnum(guiContainer);
                // The combo is rebuilt from the labels, while the raw values are kept in
                // enumValues for the index mapping used by getValue and setValue.
                if (isEnum) {
                    comboBoxCurrentValue.removeAllItems();
                    enumValues = projectCache.getRemoteProject().getEnumValues(guiContainer);
                    enumLabels = projectCache.getRemoteProject().getEnumLabels(guiContainer);
                    for (String enumLabel : enumLabels) {
                        comboBoxCurrentValue.addItem(Translator.instance().getTranslation(enumLabel));
                    }
                }
                // If the lookup fails, isList, isEnum and isReadOnlyValue keep the values from the
                // previous call, because they are fields and not reset here.
                isReadOnlyValue = !projectCache.getRemoteProject().getIsWritable(guiContainer);
            } catch (NoSuchGuiContainerException e) {
                result = false;
            }
        } else {
            result = false;
        }

        // Visibility follows the flags: a read-only scalar shows the text area; a writable enum
        // shows the combo box and the Write button; a writable non-enum shows the text field; a
        // list shows the table.
        buttonSet.setVisible(!isReadOnlyValue);
        labelCurValue.setVisible(!isList);
        scrollPaneTextArea.setVisible(!isList && isReadOnlyValue);
        labelCurValues.setVisible(isList && isReadOnlyValue);
        textFieldCurrentValue.setVisible(!isEnum && !isReadOnlyValue);
        comboBoxCurrentValue.setVisible(isEnum && !isReadOnlyValue);
        scrollPaneValueList.setVisible(isList);
        labelFill2.setVisible(isList);

        // setValue picks its target with the same flags, so it must run after they are set.
        setValue(value, tooltipText);

        String strTimeStamp = ""; // NOI18N
        // The date and time follow the default locale's format.
        if (timestamp.getTime() != 0) {
            strTimeStamp = DateFormat.getDateTimeInstance().format(timestamp);
        }

        // mark gui element as link
        if (isLink) {
            // Linked elements get a translated suffix in the component label, which also goes into
            // the title.
            label += (" (" + Translator.instance().getTranslation("LINK") + ")");
        }

        propname = getTranslation(propname);
        editFieldLabel.setText(name);
        statusStr = getTranslation(statusStr);
        labelComponent.setText(label);
        labelProperty.setText(propname);
        labelTimestamp.setText(strTimeStamp);
        checkBoxTrap.setSelected(adjustTrap);
        checkBoxPoll.setSelected(polling);

        // The stored interval is loaded only for polled properties; otherwise the editor keeps its
        // earlier text.
        if (polling) {
            pollingTimeInterval.setSeconds(pollingInterval);
        }

        // The property is recognised by comparing translated labels; it gets no history recording,
        // so the size is forced to 0 and Record is disabled.
        if (propname.equals(getTranslation("PSM_REF_CONF"))) {
            // no history recording for this property
            checkBoxRecord.setEnabled(false);
            recordHistoryRingbufferSize = 0;
            editFieldBuffersize.setText(Integer.toString(0));
        } else {
            // A stored size of 0 shows 100 as a suggested value, while the checkbox below stays
            // unchecked.
            editFieldBuffersize.setText(Integer.toString(recordHistoryRingbufferSize == 0 ? 100 : recordHistoryRingbufferSize));
        }

        // Record is selected only when a ring buffer exists, matching messageOK, which stores 0
        // when recording is off.
        checkBoxRecord.setSelected(recordHistoryRingbufferSize > 0);

        setStatusAndColor(statusStr, status);

        origLabel = name;
        checkBoxCalcStatus.setSelected(determineStatus);
        checkBoxForwardStatus.setSelected(forwardStatus);

        // get bubble help propagation path
        String[] containerPathToRoot = ProjectCache.instance().getRemoteProject().getModelContainerPathToDevice(guiContainer);

        comboBoxBubbleHelpPropLevel.removeAllItems();

        comboBoxBubbleHelpPropLevel.addItem("NO_PROPAGATION");

        for (String string : containerPathToRoot) {
            comboBoxBubbleHelpPropLevel.addItem(string);
        }

        // The stored level is clamped to the last item; for example, level 5 with a path of three
        // entries gives four items and index 3.
        comboBoxBubbleHelpPropLevel.setSelectedIndex(Math.min(bubbleHelpPropagationLevel,
                comboBoxBubbleHelpPropLevel.getItemCount() - 1));

        // Localizing the rebuilt combo translates the NO_PROPAGATION key that was just added.
        Translator.instance().localizeComponent(comboBoxBubbleHelpPropLevel);

        // componentName is later passed to the status config and history dialogs.
        componentName = label;
        setTitle(componentName + " - " + propname + ": " + Translator.instance().getTranslation("PROPERTIES"));

        // Enable state is computed last, after all checkboxes reflect the loaded values.
        sensitiveDialog();

        return result;
    }

    /**
     * status is used as an index into both UserPrefs.PROPERTY_STATUSCOLOR_BG and
     * PROPERTY_STATUSCOLOR_FG. For a status outside either array only the text is set.
     */
    private void setStatusAndColor(String statusStr, int status) {
        // The text is set even when no colors apply, for example for the -1 status used after a
        // failed reload.
        labelCurrentStatus.setText(statusStr);
        if (status < 0 || status >= UserPrefs.PROPERTY_STATUSCOLOR_BG.length
                || status >= UserPrefs.PROPERTY_STATUSCOLOR_FG.length) {
            return;
        }
        Color background = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[status]);
        Color foreground = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[status]);
        labelCurrentStatus.setBackground(background);
        labelCurrentStatus.setForeground(foreground);
    }

    /**
     * Read-only values give ""; an enum maps the combo index back to the raw value, for example
     * index 2 to enumValues[2]; otherwise the field text is returned unchanged.
     */
    private String getValue() {
        if (isReadOnlyValue) {
            return "";
        } else if (isEnum) {
            return enumValues[comboBoxCurrentValue.getSelectedIndex()];
        } else {
            return textFieldCurrentValue.getText();
        }
    }

    /**
     * Shows a value in the control chosen by the read-only, list and enum flags, and sets the
     * tooltip on that control only when a control was chosen and the text is non-empty.
     */
    private void setValue(String value, String tooltipText) {
        JComponent targetComponent = null;
        if (isReadOnlyValue) {
            if (isList) {
                // A new model is built from the raw value string on each call, so the table always
                // reflects the latest value.
                tableModel = new TableModelValueList(value);
                tableValueList.setModel(tableModel);
                targetComponent = tableValueList;
            } else {
                // The value is translated before display, as in the writable text field.
                textAreaCurrentValue.setText(getTranslation(value));
                targetComponent = textAreaCurrentValue;
            }
        } else if (isEnum) {
            // The raw value is matched against the enum values. With no match, the
            // previous selection stays and no tooltip is set.
            int i = 0;
            // An enum value with no match leaves the earlier selection and sets no tooltip.
            while (i < enumValues.length) {
                if (value.equals(enumValues[i])) {
                    comboBoxCurrentValue.setSelectedIndex(i);
                    targetComponent = comboBoxCurrentValue;
                    break;
                }
                i++;
            }
        } else {
            textFieldCurrentValue.setText(getTranslation(value));
            targetComponent = textFieldCurrentValue;
        }
        // Reload passes null here, so the tooltip set by displayValues stays in place.
        if ((targetComponent != null) && (tooltipText != null) && !tooltipText.isEmpty()) {
            targetComponent.setToolTipText(getTranslation(tooltipText));
        }
    }

    /**
     * Every rule puts a control into the enable list or the disable list; a control that any rule
     * disables stays disabled, so for example a name field allowed by edit mode but on a tight
     * link is disabled.
     */
    private void sensitiveDialog() {
        boolean b;
        List<JComponent> enableObjs = new ArrayList();
        List<JComponent> disableObjs = new ArrayList();

        try {
            // The operational state is read on each call; if the container cannot be found, a
            // trace is printed and no control changes.
            GuiContainerAttributes info = ProjectCache.instance().getInfo(guiContainer);
            boolean operational = info.operState == Device.OperationalState.Operational.ordinal();

            // The edit group is enabled only in edit mode for an operational container.
            distributeEnableObjs(allEditObjs, editMode && operational, enableObjs, disableObjs);

            // While a worker runs, dialogEnabled is false, which adds the edit group and both
            // buttons to the disable list.
            distributeEnableObjs(allEditObjs, dialogEnabled, enableObjs, disableObjs);
            distributeEnableObj(buttonShowHistory, dialogEnabled, enableObjs, disableObjs);
            distributeEnableObj(buttonReload, dialogEnabled, enableObjs, disableObjs);

            b = checkBoxPoll.isSelected();
            distributeEnableObj(labelPollingInterval, b, enableObjs, disableObjs);
            distributeEnableObj(pollingTimeInterval, b, enableObjs, disableObjs);
            distributeEnableObj(labelRecord, b, enableObjs, disableObjs);
            distributeEnableObj(checkBoxRecord, b, enableObjs, disableObjs);
            // List properties never allow recording, whatever the Poll state.
            distributeEnableObj(checkBoxRecord, !isList, enableObjs, disableObjs);
            // Turning off Poll also clears Record, so the record-dependent rules below see it
            // unselected.
            if (!b) {
                checkBoxRecord.setSelected(false);
            }

            b = checkBoxRecord.isSelected();
            distributeEnableObj(labelBuffersize, b, enableObjs, disableObjs);
            distributeEnableObj(editFieldBuffersize, b, enableObjs, disableObjs);
            boolean bShowHistory;
            // Show history needs Record selected and a ring buffer already stored in the project,
            // which exists only after an apply; until then the tooltip says so.
            bShowHistory = b && ProjectCache.instance().
                    getRemoteProject().
                    getRecordHistoryRingbufferSize(guiContainer) > 0;
            distributeEnableObj(buttonShowHistory, bShowHistory, enableObjs, disableObjs);
            buttonShowHistory.setToolTipText(bShowHistory ? null : getTranslation("SHOW_BUTFIRSTAPPLY"));

            b = checkBoxCalcStatus.isSelected();
            distributeEnableObj(checkBoxForwardStatus, b, enableObjs, disableObjs);
            distributeEnableObj(buttonStatusConfig, b, enableObjs, disableObjs);
            // Turning off Determine also clears Forward, so messageOK never stores Forward without
            // Determine.
            if (!b) {
                checkBoxForwardStatus.setSelected(false);
            }

            boolean isVariable = GuiContainerAttributeHelper.isVariableFlag(info.attributeFlags);
            boolean isChangable = GuiContainerAttributeHelper.isChangeableByTrapFlag(info.attributeFlags);
            boolean isDependant = GuiContainerAttributeHelper.isDependantFlag(info.attributeFlags);
            // Reload is offered for variable or dependent properties, but not for user-entered
            // values.
            distributeEnableObj(buttonReload, (isVariable || isDependant) && !isUserEnteredValue, enableObjs, disableObjs);
            distributeEnableObj(checkBoxPoll, isVariable, enableObjs, disableObjs);
            distributeEnableObj(checkBoxTrap, isChangable, enableObjs, disableObjs);

            // Tightly linked elements keep their name and icon fixed.
            boolean isTightLink = GuiContainerAttributeHelper.isTightLink(guiContainer);
            distributeEnableObj(editFieldLabel, !isTightLink, enableObjs, disableObjs);
            distributeEnableObj(iconSelectorDialog, !isTightLink, enableObjs, disableObjs);

            // Renaming also needs the user preference that allows it.
            boolean bUserEnteredLabel = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED);
            distributeEnableObj(editFieldLabel, bUserEnteredLabel, enableObjs, disableObjs);

            // objects in both lists stay disabled
            enableObjs.removeAll(disableObjs);
            disableObjs.removeAll(enableObjs);

            // Each control is enabled or disabled exactly once, per the lists after removal.
            setObjsEnabled(enableObjs, true);
            setObjsEnabled(disableObjs, false);
        } catch (NoSuchGuiContainerException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Restores the black foreground on fields that messageOK and setValueOnAgent may have turned
     * red.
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
     * The window ancestor is cast to Dialog, so the panel must be hosted in a Dialog window.
     */
    private void openStatusConfigDialog() {
        if (guiContainer < 0) {
            return;
        }

        // complete building of status config switches
        if (!ProjectCache.instance().getRemoteProject().hasStatusConfiguration(guiContainer)) {
            // A default status configuration is created first, so that the status dialog has
            // switches to edit.
            ProjectCache.instance().getRemoteProject().setDefaultStatusConfig(guiContainer);
        }

        Window parent = SwingUtilities.getWindowAncestor(this);

        int propertyType = ProjectCache.instance().getRemoteProject().getPropertyType(guiContainer);
        DialogStatusConfig.openDialog((Dialog) parent, guiContainer, propertyType, componentName,
                getDialogContext(), new DialogStatusConfigIhvBackend(getDialogContext()));

        // update status of property in gui
        try {
            // After the status dialog returns, a half-second pause comes before the status is read
            // again from the project.
            Thread.sleep(500L);
        } catch (InterruptedException ex) {
            // ignore
        }

        try {
            // The status is read through RemoteProject.getAttributes rather than
            // ProjectCache.getInfo, and a missing container leaves the display unchanged.
            GuiContainerAttributes info = ProjectCache.instance().getRemoteProject().getAttributes(guiContainer);

            String statusStr = getTranslation(ModelStatusUtils.getStatusLabel(info.status));
            if (info.statusChanged) {
                statusStr += " (" + getTranslation("ST_UNCONFIRMED") + ")";
            }
            setStatusAndColor(statusStr, info.status);
        } catch (NoSuchGuiContainerException ex) {
            // ignore
        }
    }

    /**
     * Opens the history dialog for the current container; like the status config dialog, it needs
     * a Dialog ancestor.
     */
    private void openHistoryDialog() {
        if (guiContainer < 0) {
            return;
        }

        Window parent = SwingUtilities.getWindowAncestor(this);

        DialogPropertyHistory.openDialog((Dialog) parent, guiContainer, componentName,
                getDialogContext());
    }

    /**
     * Sends the edited value to the agent on a worker thread, with the controls disabled and a
     * wait cursor shown, then restores them on the event thread.
     */
    private void setValueOnAgent() {
        if (guiContainer < 0 || reloadThread != null) {
            // invalid container or a request is still running
            return;
        }

        enableDialog(false);
        final Cursor oldCursor = getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        reloadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The value is read at the start of the worker, before the remote call, and the
                // same value is used for the whole request.
                final String value = getValue();

                //
                // Thread context - no gui operations allowed here!
                //

                int ret = ProjectCache.instance().getRemoteProject().setValue(guiContainer, value);

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // reloadThread is cleared before the reload below, otherwise
                        // reloadValueFromAgent would see a running request and return at once.
                        enableDialog(true);
                        setCursor(oldCursor);
                        reloadThread = null;
                        // The return code is compared with ScriptStarter.Success ordinals; a
                        // timeout shows an error but still lets the reload run.
                        if (ret == ScriptStarter.Success.TIMEOUT.ordinal()) {
                            showMessage(JOptionPane.ERROR_MESSAGE, getTranslation("ERROR"), getTranslation("${TIMEOUT}!"));
                        }
                        sensitiveDialog();
                        // A script error turns the value caption red and skips the reload, so the
                        // user's entered value stays visible.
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

    /**
     * Fetches the value again on a worker thread, gathers value, timestamp and status, and applies
     * them on the event thread.
     */
    private void reloadValueFromAgent() {
        if (guiContainer < 0 || reloadThread != null) {
            // invalid container or a request is still running
            return;
        }

        // Red markers from an earlier write are cleared, because a reload shows the value from the
        // agent.
        resetErrorFields();

        enableDialog(false);
        final Cursor oldCursor = getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        reloadThread = new Thread(new Runnable() {

            @Override
            public void run() {

                //
                // Thread context - no gui operations allowed here!
                //

                RemoteProject project = ProjectCache.instance().getRemoteProject();

                // The return code is kept for the timeout check on the event thread.
                int ret = project.reloadValue(guiContainer);

                String currentValue = "";
                String strTimeStamp = "";

                String currentStatus = "";
                int currentStatusInt = -1;

                // If the container cannot be found, the defaults remain: empty value and
                // timestamp, and status -1, which sets the status text without colors.
                try {
                    GuiContainerAttributes info = project.getAttributes(guiContainer);
                    currentValue = info.value;
                    currentStatusInt = info.status;
                    java.util.Date timestamp;
                    timestamp = new java.util.Date(project.getTimestampAsTime(guiContainer));
                    if (timestamp.getTime() != 0) {
                        strTimeStamp = DateFormat.getDateTimeInstance().format(timestamp);
                    }

                    currentStatus = getTranslation(ModelStatusUtils.getStatusLabel(info.status));
                    if (info.statusChanged) {
                        currentStatus += " (" + getTranslation("ST_UNCONFIRMED") + ")";
                    }

                } catch (NoSuchGuiContainerException e) {
                    // do nothing
                }

                // Final copies let the event-thread runnable capture the values computed here.
                final String finalCurrentValue = currentValue;
                final String finalStrTimeStamp = strTimeStamp;
                final String finalCurrentStatus = currentStatus;
                final int finalCurrentStatusInt = currentStatusInt;

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // A null tooltip keeps the tooltip set when the dialog was filled.
                        setValue(finalCurrentValue, null);
                        labelTimestamp.setText(finalStrTimeStamp);
                        setStatusAndColor(finalCurrentStatus, finalCurrentStatusInt);

                        enableDialog(true);
                        setCursor(oldCursor);
                        // Clearing reloadThread on the event thread lets the next set or reload
                        // request start.
                        reloadThread = null;
                        if (ret == ScriptStarter.Success.TIMEOUT.ordinal()) {
                            showMessage(JOptionPane.ERROR_MESSAGE, getTranslation("ERROR"), getTranslation("${TIMEOUT}!"));
                        }
                        sensitiveDialog();
                    }
                });
            }
        }, "Property-Reload-Thread");

        reloadThread.start();
    }

    private void showMessage(int messageType, String title, String text) {
        IHVOptionPane.showMessageDialog(this, text, title, messageType);
    }

    /**
     * Records whether a worker is running and recomputes enable state; set to false before a
     * worker starts and true in its completion runnable.
     */
    private void enableDialog(boolean enable) {
        dialogEnabled = enable;
        sensitiveDialog();
    }

    /**
     * A null list is ignored, and entries that are not JComponents are skipped.
     */
    private void setObjsEnabled(List objs, boolean enableIt) {
        if (objs != null) {
            for (Object obj : objs) {
                if (obj instanceof JComponent) {
                    ((JComponent) obj).setEnabled(enableIt);
                }
            }
        }
    }

    /**
     * Adds the control to the enable or disable list according to enableIt; checkBoxRecord goes to
     * the disable list whenever the property is PSM_REF_CONF.
     */
    private void distributeEnableObj(Object obj, boolean enableIt, List enableObjs,
            List disableObjs) {
        List listToAdd;
        listToAdd = (enableIt ? enableObjs : disableObjs);
        // record not possible for property PSM_REF_CONF
        if (obj == checkBoxRecord) {
            // The property label is fetched from the project on each call for checkBoxRecord and
            // compared in translated form.
            int id = guiContainer;
            RemoteProject project = ProjectCache.instance().getRemoteProject();
            String propname = project.getPropertyTypeLabel(id);
            if (getTranslation(propname).equals(getTranslation("PSM_REF_CONF"))) {
                listToAdd = disableObjs;
            }
        }
        listToAdd.add(obj);
    }

    /**
     * Applies the same decision to every control in sourceObjs, including the PSM_REF_CONF rule
     * for checkBoxRecord.
     */
    private void distributeEnableObjs(List sourceObjs, boolean enableIt, List enableObjs,
            List disableObjs) {
        for (Object obj : sourceObjs) {
            distributeEnableObj(obj, enableIt, enableObjs, disableObjs);
        }
    }
}
