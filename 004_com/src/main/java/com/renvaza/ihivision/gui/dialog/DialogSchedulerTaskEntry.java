/*
 * Edits a single scheduler task definition in a Swing panel, for one of four task types: port
 * settings, script run, device config save or project save. At construction it loads the device
 * and script lists from SchedulerClientBackend, and the task-type combo then shows only the widget
 * group that belongs to the chosen type. setData and setTaskDefinitionInfo copy an existing
 * TaskDefinitionInfo into the widgets. messageOK checks the widgets for the selected type, writes
 * them back into that same object, and adds a new task to the shared list. Two maps keyed by port
 * instance hold the pending port choices; they are refilled on every device selection, and the
 * ports table model reads and writes the map picked by the action combo.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanProgramTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanStringWithToken;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.beans.FileChooserStandard;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.dialog.DialogSchedulerTasks.PortSetting;
import com.renvaza.ihivision.gui.reporting.ReportLocaleInfo;
import com.renvaza.ihivision.gui.scheduler.SchedulerClientBackend;
import com.renvaza.ihivision.gui.scheduler.ScriptInfo;
import com.renvaza.ihivision.gui.scheduler.TaskDefinitionInfo;
import com.renvaza.ihivision.model.ResultFileHandlingOption;
import com.renvaza.ihivision.model.TaskResultHandlingOption;
import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.task.AdminPortData;
import com.renvaza.ihivision.model.corba.task.POEPortData;
import com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskCorba;
import com.renvaza.ihivision.model.corba.task.SnmpSetDefinition;
import com.renvaza.ihivision.service.taskexecutor.AdvancedTask;

import java.awt.Component;
import java.awt.Dimension;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Acts as the entry editor for the task table dialog: the dialog supplies the task list and the
 * task through setData, and calls messageOK to validate and commit.
 */
public class DialogSchedulerTaskEntry extends IHVPanel implements DialogTableEntryEditor<TaskDefinitionInfo>
{
	/**
	 * Column indices of the ports table: the read-only port label and the editable setting. The
	 * table model and the cell-editor override in initComponents both test against these.
	 */
	private static final int COL_PORT_LABEL = 0;
	private static final int COL_PORT_VALUE = 1;

	/**
	 * Indices into actionCombo. They only hold because initData adds the admin entry first and the
	 * PoE entry second.
	 */
	private static final int SEL_PORT_ADMIN = 0;
	private static final int SEL_PORT_POE = 1;

	/**
	 * Upper bounds enforced in messageOK: a 61-character task name or project file name is
	 * rejected, and one of exactly 60 passes.
	 */
	private final static int TASK_NAME_LENGTH_LIMIT = 60;
	private final static int FILE_NAME_LENGTH_LIMIT = 60;

	/**
	 * Translation keys for the action combo and the table header, also stored as the variable
	 * token of each SnmpSetDefinition. setTaskDefinitionInfo compares the first stored token with
	 * PORT_ADMIN to decide which action to restore.
	 */
	private static final String PORT_POE = "PORT_POE";
	private static final String PORT_ADMIN = "PORT_ADMIN";

	/**
	 * MIB variable names written into each SnmpSetDefinition, according to which action is
	 * selected.
	 */
	static final String POE_MIB_VAR = "pethPsePortAdminEnable";
	private static final String ADMIN_MIB_VAR = "ifAdminStatus";

	/**
	 * Suffix that messageOK appends to a saved project file name when the name does not already
	 * end with it.
	 */
	private static final String IND_HIVISION_PROJECT_FILE_SUFFIX =
															IndHiVisionConstants.IHV_DATABASE_SUFFIX.getString();
    private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerTaskEntry.class);
	/**
	 * Fixes the order of the task-type combo. Every reader turns the selected index back into a
	 * TaskType with valueOf(TASK_TYPE[index]), so index 2 always means SAVECONFIG.
	 */
	private static final String[] TASK_TYPE = new String[] {TaskType.STANDARD.name(), TaskType.ADVANCED.name(),
										TaskType.SAVECONFIG.name(), TaskType.SAVEIHP.name()};
	/**
	 * Devices known to the scheduler, keyed by the resolved address of their ipAddress string. The
	 * key set fills the device list, and getSelectedDevice maps a list selection back to the
	 * device. Two mappings that resolve to the same address keep only the later one.
	 */
	private final Map<InetAddress, SchedulerDeviceTaskCorba> allDevicesInfo = new HashMap<>();
	/**
	 * One model instance that stays on portsTable. Its rows and values come from the selected
	 * device and the two port maps below.
	 */
	private final PortsTableModel portsTableModel = new PortsTableModel();
	/**
	 * The task being edited. setTaskDefinitionInfo replaces it, and messageOK changes it in place.
	 */
	private TaskDefinitionInfo taskInfo;
	/**
	 * Pending admin-status choice per port instance. DeviceListSelection seeds every port of the
	 * selected device with UNSET, and messageOK sends only the non-UNSET entries.
	 */
	private final Map<String, PortSetting> portsAdminTableData = new HashMap<>();
	/**
	 * Same as portsAdminTableData, but for the PoE enable action.
	 */
	private final Map<String, PortSetting> portsPoeTableData = new HashMap<>();
	/**
	 * List shared with the caller. messageOK checks it for duplicate names and appends each newly
	 * created task to it.
	 */
	private List<TaskDefinitionInfo> taskInfoList;
    /**
     * Set by setData when an existing named task is opened. It keeps the task name locked and
     * stops messageOK from appending the task a second time.
     */
    private boolean isEdit = false;
    /** Scheduler filesystem chooser. */
	private FileChooser fileChooser;
	/**
	 * Backend handle, used for the remote file chooser and for the executable read-access check in
	 * isValidExecutableSelected.
	 */
	private KernelControl kernelControl;
    private JComboBox actionCombo;
    private JLabel actionLabel;
    private JLabel advancedFiller;
    private BeanSeparator advancedTaskSeparator;
    private BeanPasswordField beanPasswordField;
    private BeanSchedulerSaveConfigTask beanSchedulerSaveConfigTask;
    private BeanSchedulerSaveIhpTask beanSchedulerSaveIhpTask;
    private BeanSchedulerTaskDevices beanSchedulerTaskDevices;
    private javax.swing.JComboBox comboBoxTaskType;
    private javax.swing.ButtonGroup credentialsButtonGroup;
    private javax.swing.JRadioButton customCrdRadioButton;
    private javax.swing.JRadioButton defaultCrdRadioButton;
    private javax.swing.ButtonGroup exeButtonGroup;
    private javax.swing.JLabel execLabel;
    private BeanProgramTextField  executableBean;
    private Box.Filler filler;
    private javax.swing.JCheckBox hidePasswordCheckbox;
    private javax.swing.JLabel parametersLabel;
    private BeanStringWithToken paramsBean;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JTable portsTable;
    private javax.swing.JLabel retypePasswordLabel;
    private javax.swing.JComboBox scriptCombo;
    private javax.swing.JLabel scriptLabel;
    private BeanSeparator standardTaskSeparator;
    private javax.swing.JScrollPane tableScrollPane;
    private BeanSeparator taskTypeSeparator;
    private javax.swing.JRadioButton useExeRadioButton;
    private javax.swing.JRadioButton useInternalClientRadioButton;
    private javax.swing.JLabel userLabel;
    private javax.swing.JTextField userTextField;

    
    /**
     * The order matters: initComponents creates the widgets that the later steps configure,
     * initBackend hands the file chooser to beans that must already exist, and initData then
     * replaces the generated placeholder models with real data.
     */
    public DialogSchedulerTaskEntry()
    {
        initComponents();
		// Replaces the generated empty model with the four names from TASK_TYPE. A
		// DefaultComboBoxModel built from a non-empty array selects its first entry, so a task
		// type is selected from the start.
		comboBoxTaskType.setModel(new DefaultComboBoxModel<String>(TASK_TYPE));
        scriptCombo.setRenderer(new ScriptRenderer());
        initBackend();
		initData();
	}
    
   /**
    * Uses a local file chooser when the kernel runs locally and a kernel-backed one otherwise. The
    * same instance goes to all three beans, so a later setShowOnlyFolders call affects every one
    * of them.
    */
   private void initBackend()
   {
        kernelControl = SchedulerClientBackend.instance().getKernelControl();
		if (IndHiVisionCommon.isKernelLocal())
		{
			fileChooser = new FileChooserStandard();
		}
		else
		{
			fileChooser = new FileChooserRemote(kernelControl);
		}
        fileChooser.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
		executableBean.setFileChooser(fileChooser);
		beanSchedulerSaveConfigTask.setFileChooser(fileChooser);
		beanSchedulerSaveIhpTask.setFileChooser(fileChooser);
    }
    
    /**
	 * All data should be in this method
	 */
	private void initData()
	{
		// Resolves each device address with InetAddress.getByName. Both catches sit outside the
		// loop, so the first failing address stops the loop, and only the devices put into the map
		// before it stay listed.
		try
		{
			List<SchedulerDeviceTaskCorba> devicePortMappings =
											SchedulerClientBackend.instance().getDevicePortMappings();
			for (SchedulerDeviceTaskCorba deviceMapping : devicePortMappings)
			{
				allDevicesInfo.put(InetAddress.getByName(deviceMapping.ipAddress), deviceMapping);
			}
		}
		catch (OperationFailedException ex)
		{
            LOGGER.log(Level.SEVERE, "Cannot retrieve device list", ex);
		}
		catch (UnknownHostException ex)
		{
            LOGGER.log(Level.SEVERE, "Cannot process device list", ex);
		}

		// removeAllItems runs only once getScripts has returned. If the call fails, the generated
		// placeholder strings remain, and the instanceof ScriptInfo check in messageOK rejects
		// them.
		try
		{
			List<ScriptInfo> scriptInfos = SchedulerClientBackend.instance().getScripts();
			scriptCombo.removeAllItems();
			scriptInfos.forEach((scriptInfo) -> {
				scriptCombo.addItem(scriptInfo);
			});
		}
		catch (OperationFailedException e)
		{
            LOGGER.log(Level.SEVERE, "Cannot retrieve script list", e);
		}

		// Fills the device list first and installs the listener afterwards, so filling the list
		// does not run DeviceListSelection. The listener is what seeds the port maps whenever a
		// device gets selected.
		beanSchedulerTaskDevices.addDevicesToList(allDevicesInfo.keySet());
		beanSchedulerTaskDevices.setDeviceListSelectionListener(new DeviceListSelection());

		// Replaces the generated placeholder table model with the model backed by the port maps.
		portsTable.setModel(portsTableModel);

		// The order of these two additions defines SEL_PORT_ADMIN (0) and SEL_PORT_POE (1).
		actionCombo.removeAllItems();
		actionCombo.addItem(Translator.instance().getTranslation(PORT_ADMIN));
		actionCombo.addItem(Translator.instance().getTranslation(PORT_POE));
        
        // Tokens offered by the parameter field. messageOK requires both to appear in the
        // parameters whenever an external executable is used.
        paramsBean.addToken("$IP_ADDRESS");
        paramsBean.addToken("$SCRIPT_PATH");
	}
	
	@Override
	public String getHelpTag()
	{
        // Shares its help tag with the parent task list dialog.
        return "DialogSchedulerTasks";
	}
    
    
    /**
     * Builds the layout on a GridBagLayout. Rows: devices on row 0, task type on rows 2–3,
     * standard-task widgets on rows 4–6, advanced-task widgets on rows 7–17, both save beans on
     * row 18, and a weighted filler on row 22 that takes up the spare height.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        exeButtonGroup = new javax.swing.ButtonGroup();
        credentialsButtonGroup = new javax.swing.ButtonGroup();
        beanSchedulerTaskDevices = new com.renvaza.ihivision.gui.dialog.BeanSchedulerTaskDevices();
        actionLabel = new javax.swing.JLabel();
        execLabel = new javax.swing.JLabel();
        parametersLabel = new javax.swing.JLabel();
        actionCombo = new javax.swing.JComboBox<>();
        taskTypeSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        standardTaskSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        advancedTaskSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        executableBean = new com.renvaza.common.components.beans.BeanProgramTextField();
        paramsBean = new com.renvaza.common.components.beans.BeanStringWithToken();
        scriptLabel = new javax.swing.JLabel();
        scriptCombo = new javax.swing.JComboBox();
        advancedFiller = new javax.swing.JLabel();
        tableScrollPane = new javax.swing.JScrollPane();
        // Editor lookup override. While a device is selected, every edit of the value column gets
        // a new combo holding all PortSetting values, so whatever setValueAt receives is a
        // PortSetting. Other cells, and every cell when no device is selected, fall back to the
        // default editor.
        portsTable = new javax.swing.JTable(){
            public TableCellEditor getCellEditor(int row, int column) {
                if (getSelectedDevice() != null)
                {
                    if (column == COL_PORT_VALUE)
                    {
                        JComboBox cb = new JComboBox();
                        PortSetting[] portValues = PortSetting.values();
                        for (PortSetting portVal : portValues)
                        {
                            cb.addItem(portVal);
                        }
                        return new DefaultCellEditor(cb);
                    }
                }
                return super.getCellEditor(row, column);
            }
        };
        useInternalClientRadioButton = new javax.swing.JRadioButton();
        useExeRadioButton = new javax.swing.JRadioButton();
        defaultCrdRadioButton = new javax.swing.JRadioButton();
        customCrdRadioButton = new javax.swing.JRadioButton();
        userLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        retypePasswordLabel = new javax.swing.JLabel();
        userTextField = new javax.swing.JTextField();
        beanPasswordField = new com.renvaza.common.components.beans.BeanPasswordField();
        hidePasswordCheckbox = new javax.swing.JCheckBox();
        comboBoxTaskType = new javax.swing.JComboBox<>();
        beanSchedulerSaveConfigTask = new com.renvaza.ihivision.gui.dialog.BeanSchedulerSaveConfigTask();
        beanSchedulerSaveIhpTask = new com.renvaza.ihivision.gui.dialog.BeanSchedulerSaveIhpTask();
        // Spacer with a fixed 80-pixel width in column 0, next to the task-type combo on row 3.
        filler = new javax.swing.Box.Filler(new java.awt.Dimension(80, 0), new java.awt.Dimension(80, 0), new java.awt.Dimension(80, 32767));

        setMinimumSize(new java.awt.Dimension(800, 610));
        setName(""); // NOI18N
        setPreferredSize(new java.awt.Dimension(650, 610));
        setLayout(new java.awt.GridBagLayout());

        beanSchedulerTaskDevices.setMinimumSize(new java.awt.Dimension(610, 200));
        beanSchedulerTaskDevices.setPreferredSize(new java.awt.Dimension(610, 200));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(beanSchedulerTaskDevices, gridBagConstraints);

        actionLabel.setText("ACTION:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        add(actionLabel, gridBagConstraints);

        execLabel.setText("EXECUTABLE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        add(execLabel, gridBagConstraints);

        parametersLabel.setText("PARAMETERS:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        add(parametersLabel, gridBagConstraints);

        // Generated placeholder entries. initData removes them and adds the two translated
        // actions.
        actionCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        actionCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                actionComboActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(actionCombo, gridBagConstraints);

        taskTypeSeparator.setText("TASK_TYPE");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
        add(taskTypeSeparator, gridBagConstraints);

        standardTaskSeparator.setText("STANDARD");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
        add(standardTaskSeparator, gridBagConstraints);

        advancedTaskSeparator.setText("ADVANCED");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
        add(advancedTaskSeparator, gridBagConstraints);

        executableBean.setMinimumSize(new java.awt.Dimension(400, 23));
        executableBean.setPreferredSize(new java.awt.Dimension(400, 23));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 10);
        add(executableBean, gridBagConstraints);

        paramsBean.setMinimumSize(new java.awt.Dimension(400, 23));
        // Default parameter template. switchScriptExecution restores this same text every time the
        // execution mode changes.
        paramsBean.setText("-a $IP_ADDRESS -s $SCRIPT_PATH");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 10);
        add(paramsBean, gridBagConstraints);

        scriptLabel.setText("SCRIPT:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        add(scriptLabel, gridBagConstraints);

        scriptCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        add(scriptCombo, gridBagConstraints);

        advancedFiller.setText("  ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(advancedFiller, gridBagConstraints);

        tableScrollPane.setMinimumSize(new java.awt.Dimension(100, 130));

        // Generated placeholder model. initData replaces it with portsTableModel.
        portsTable.setModel(new javax.swing.table.DefaultTableModel(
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
        tableScrollPane.setViewportView(portsTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 10);
        add(tableScrollPane, gridBagConstraints);

        exeButtonGroup.add(useInternalClientRadioButton);
        // The built-in client is selected at startup. The advanced task therefore begins with the
        // executable and parameter fields disabled.
        useInternalClientRadioButton.setSelected(true);
        useInternalClientRadioButton.setText("BUILTIN_TELNET_CLIENT");
        useInternalClientRadioButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                useInternalClientRadioButtonItemStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 10);
        add(useInternalClientRadioButton, gridBagConstraints);

        exeButtonGroup.add(useExeRadioButton);
        useExeRadioButton.setText("EXECUTABLE:");
        useExeRadioButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                useExeRadioButtonItemStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 10);
        add(useExeRadioButton, gridBagConstraints);

        credentialsButtonGroup.add(defaultCrdRadioButton);
        defaultCrdRadioButton.setText("DEFAULT_CREDENTIALS");
        defaultCrdRadioButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                defaultCrdRadioButtonItemStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 30, 0, 0);
        add(defaultCrdRadioButton, gridBagConstraints);

        credentialsButtonGroup.add(customCrdRadioButton);
        customCrdRadioButton.setText("CUSTOM_CREDENTIALS");
        customCrdRadioButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                customCrdRadioButtonItemStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 30, 0, 0);
        add(customCrdRadioButton, gridBagConstraints);

        userLabel.setText("USER");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 50, 0, 10);
        add(userLabel, gridBagConstraints);

        passwordLabel.setText("PASSWORD");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 50, 0, 10);
        add(passwordLabel, gridBagConstraints);

        retypePasswordLabel.setText("RETYPE_PASSWORD");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 50, 0, 10);
        add(retypePasswordLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 55);
        add(userTextField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 50);
        add(beanPasswordField, gridBagConstraints);
        // Hands the retype label to the password field.
        beanPasswordField.setRepeatLabel(retypePasswordLabel);

        hidePasswordCheckbox.setText("HIDE_PASSWORDS");
        hidePasswordCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hidePasswordCheckboxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(hidePasswordCheckbox, gridBagConstraints);

        comboBoxTaskType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBoxTaskTypeActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(comboBoxTaskType, gridBagConstraints);

        beanSchedulerSaveConfigTask.setMinimumSize(new java.awt.Dimension(71, 180));
        beanSchedulerSaveConfigTask.setPreferredSize(new java.awt.Dimension(71, 180));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        add(beanSchedulerSaveConfigTask, gridBagConstraints);

        // Placed in the same cell as the save-config bean. switchTaskType keeps at most one of the
        // two visible.
        beanSchedulerSaveIhpTask.setMinimumSize(new java.awt.Dimension(71, 180));
        beanSchedulerSaveIhpTask.setPreferredSize(new java.awt.Dimension(71, 180));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        add(beanSchedulerSaveIhpTask, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        add(filler, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Listener on the action combo. Once the combo has changed, the setting chosen for the action
     * just hidden is reset to UNSET. The table structure is then rebuilt, because the header text
     * of the value column depends on the action.
     */
    private void actionComboActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_actionComboActionPerformed
    {//GEN-HEADEREND:event_actionComboActionPerformed
        clearHiddenTableChanges();
        portsTableModel.fireTableStructureChanged();
    }//GEN-LAST:event_actionComboActionPerformed

    /**
     * Item events fire on both selection and deselection, so one click on the radio pair runs
     * switchCredentials twice; it gives the same result each time.
     */
    private void defaultCrdRadioButtonItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_defaultCrdRadioButtonItemStateChanged
    {//GEN-HEADEREND:event_defaultCrdRadioButtonItemStateChanged
        switchCredentials();
    }//GEN-LAST:event_defaultCrdRadioButtonItemStateChanged

    private void customCrdRadioButtonItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_customCrdRadioButtonItemStateChanged
    {//GEN-HEADEREND:event_customCrdRadioButtonItemStateChanged
        switchCredentials();
    }//GEN-LAST:event_customCrdRadioButtonItemStateChanged

    /**
     * Re-applies the enabled state of the execution widgets; this also resets the executable, the
     * parameters and the credentials.
     */
    private void useInternalClientRadioButtonItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_useInternalClientRadioButtonItemStateChanged
    {//GEN-HEADEREND:event_useInternalClientRadioButtonItemStateChanged
        switchScriptExecution();
    }//GEN-LAST:event_useInternalClientRadioButtonItemStateChanged

    private void useExeRadioButtonItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_useExeRadioButtonItemStateChanged
    {//GEN-HEADEREND:event_useExeRadioButtonItemStateChanged
        switchScriptExecution();
    }//GEN-LAST:event_useExeRadioButtonItemStateChanged

    /**
     * Applies the hide-passwords checkbox to the password field.
     */
    private void hidePasswordCheckboxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_hidePasswordCheckboxActionPerformed
    {//GEN-HEADEREND:event_hidePasswordCheckboxActionPerformed
        sensitivePasswords();
    }//GEN-LAST:event_hidePasswordCheckboxActionPerformed

    /**
     * Fires on every task-type selection, including the programmatic ones made in
     * setTaskDefinitionInfo.
     */
    private void comboBoxTaskTypeActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_comboBoxTaskTypeActionPerformed
    {//GEN-HEADEREND:event_comboBoxTaskTypeActionPerformed
        switchTaskType();
    }//GEN-LAST:event_comboBoxTaskTypeActionPerformed
    
    /**
     * Edit mode starts only when the task already has a name and no type is given. A new task
     * keeps its name field editable and is appended to the list by messageOK.
     */
    @Override
	public void setData(List<TaskDefinitionInfo> taskInfoList, TaskDefinitionInfo taskInfo,
					Class<TaskDefinitionInfo> type, Object data)
	{
		if (!taskInfo.getTaskName().isEmpty() && type == null)
		{
			isEdit = true;
			beanSchedulerTaskDevices.setTaskNameEnabled(false);
		}
		// The list reference is stored before the widgets are filled, because messageOK later
		// checks it for duplicates and appends to it.
		this.taskInfoList = taskInfoList;
		setTaskDefinitionInfo(taskInfo);
	}

	/**
	 * Validates the inputs for the selected task type. It returns false at the first failed check,
	 * after logging and, when showError is set, showing a dialog. Only when every check passes
	 * does it write the rest of taskInfo and return true.
	 */
	@Override
	public boolean messageOK(boolean showError)
	{
		Translator translator = Translator.instance();
        String taskName;
		// The name is checked only for new tasks whose name field is enabled. Edited tasks keep
		// their stored name.
		if (!isEdit && beanSchedulerTaskDevices.isTaskNameEnabled())
		{
			taskName = beanSchedulerTaskDevices.getTaskName();

			if (taskName.isEmpty())
			{
                LOGGER.log(Level.SEVERE, "Task name cannot be empty");
				if (showError)
				{
					IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR_EMPTY_TASK_NAME"),
						translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			if (taskName.length() > TASK_NAME_LENGTH_LIMIT)
			{
                LOGGER.log(Level.SEVERE, "Task name cannot exceed {0} characters", TASK_NAME_LENGTH_LIMIT);
				if (showError)
				{
                    IHVOptionPane.showMessageDialog(this, translator.getTranslation
					("${ERROR_TASK_NAME_EXCEEDS_LIMIT} " + TASK_NAME_LENGTH_LIMIT),
						translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			// The constructed object is discarded, so the constructor serves only as a check. A
			// NumberFormatException from it is reported as a digit-sequence error in the name.
			try
			{
				new CachedAlphaNumericCompareData(taskName);
			}
			catch (NumberFormatException ex)
			{
				LOGGER.log(Level.SEVERE, "Digits sequence length from task name must not exceed 18 characters");
				if (showError)
				{
					IHVOptionPane.showMessageDialog(this,
							translator.getTranslation("ERROR_TASK_NAME_DIGIT_SEQUENCE"),
							translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			// The name is written before the duplicate check. A rejected duplicate therefore still
			// leaves the new name on taskInfo.
			taskInfo.setTaskName(taskName);

			// Exact, case-sensitive comparison. A new task is not in the list yet, so it cannot
			// match itself.
			for (TaskDefinitionInfo task : taskInfoList)
			{
				if (task.getTaskName().equals(taskInfo.getTaskName()))
				{
					LOGGER.log(Level.SEVERE, "Duplicate task name: {0}", new Object[]{taskName});
					if (showError)
					{
                        IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR_DUPLICATE_TASK_NAME"),
							translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
			}
		}

		// The device list is disabled only for SAVEIHP tasks, and they are stored with device id
		// -1.
		if (beanSchedulerTaskDevices.isDeviceListEnabled())
		{
			SchedulerDeviceTaskCorba schedulerDeviceTaskCorba = getSelectedDevice();
			if (schedulerDeviceTaskCorba == null)
			{
				LOGGER.log(Level.SEVERE, "No device selected");
				if (showError)
				{
					IHVOptionPane.showMessageDialog(this,
							Translator.instance().getTranslation("ERROR_NO_DEVICE_SELECTED"),
							Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			taskInfo.setDeviceID(schedulerDeviceTaskCorba.deviceId);
		}
		else
		{
			taskInfo.setDeviceID(-1);
		}

		// Maps the selected combo index back to its TaskType. For example, index 1 gives
		// TASK_TYPE[1] = "ADVANCED", which valueOf turns into TaskType.ADVANCED.
		int taskTypeIdx = comboBoxTaskType.getSelectedIndex();

		TaskType taskType = TaskType.valueOf(TASK_TYPE[taskTypeIdx]);
        switch (taskType)
        {
            case STANDARD:
            {
				// verify if neither Port admin nor Port POE have been chosen (thus, unset)
				boolean unsetEntriesOnly = true;
                
                // Requires at least one UP or DOWN in the map of the active action. Settings
                // UNSET, UNSET, UP pass; a map that is all UNSET, or empty because no port exists,
                // fails.
                for (PortSetting portInfo : (actionCombo.getSelectedIndex() == SEL_PORT_ADMIN
                        ? portsAdminTableData.values() : portsPoeTableData.values()))
                {
					if (portInfo == PortSetting.DOWN || portInfo == PortSetting.UP)
					{
						unsetEntriesOnly = false;
						break;
					}
                }
				if (unsetEntriesOnly)
				{
                    LOGGER.log(Level.SEVERE, "Neither Port admin nor Port POE set was chosen!");
					if (showError)
					{
                        IHVOptionPane.showMessageDialog(this,
								Translator.instance().getTranslation("ERROR_NO_SETTING_CHOSEN"),
								Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
                
                
                // Builds one definition for each port that is not UNSET: action token, MIB
                // variable, port instance and the numeric value of the setting. The order follows
                // HashMap iteration, not the table rows.
                List<SnmpSetDefinition> definitionArrayList = new LinkedList<>();
                
                if (actionCombo.getSelectedIndex() == SEL_PORT_ADMIN)
                {
                    for (Map.Entry<String, PortSetting> entry : portsAdminTableData.entrySet())
                    {
                        if (entry.getValue() == PortSetting.UNSET)
                        {
                            continue;
                        }
                        definitionArrayList.add(new SnmpSetDefinition(PORT_ADMIN, ADMIN_MIB_VAR,
                                entry.getKey(), entry.getValue().getValue()));
                    }
                }
                else
                {
                    for (Map.Entry<String, PortSetting> entry : portsPoeTableData.entrySet())
                    {
                        if (entry.getValue() == PortSetting.UNSET)
                        {
                            continue;
                        }
                        definitionArrayList.add(new SnmpSetDefinition(PORT_POE, POE_MIB_VAR,
                                entry.getKey(), entry.getValue().getValue()));
                    }
                }
                
                SnmpSetDefinition[] snmpSet = new SnmpSetDefinition[definitionArrayList.size()];
                snmpSet = definitionArrayList.toArray(snmpSet);

                taskInfo.setSetDefinitions(snmpSet);
                // Standard tasks carry no executable and no parameters; empty strings are stored
                // rather than the previous values.
                taskInfo.setPath("");
                taskInfo.setParameters("");
                taskInfo.setTaskType(TaskType.STANDARD);
                break;
            }
            case ADVANCED:
            {
				int selectedIdx = scriptCombo.getSelectedIndex();
				// Also rejects a selected item that is not a ScriptInfo, such as a leftover
				// placeholder string.
				if (selectedIdx == -1 || !(scriptCombo.getItemAt(selectedIdx) instanceof ScriptInfo))
				{
                    LOGGER.log(Level.SEVERE, "No script selected.");
					if (showError)
					{
                        IHVOptionPane.showMessageDialog(this,
								Translator.instance().getTranslation("ERROR_NO_SCRIPT_SELECTED"),
								Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
				
				String executable = executableBean.getText().trim();
				String addnParams = paramsBean.getText().trim();
				
				// External executable mode. The checks run in order: path readable, parameters not
				// empty, then both tokens present.
				if (useExeRadioButton.isSelected())
				{
					if (!isValidExecutableSelected(executable))
					{
                        LOGGER.log(Level.SEVERE, "Invalid executable selected: empty path, invalid file path"
								+ " or no read access");
						if (showError)
						{
                            IHVOptionPane.showMessageDialog(this,
									translator.getTranslation("ERROR_NO_VALID_EXECUTABLE"),
									translator.getTranslation("ERROR"),JOptionPane.ERROR_MESSAGE);
                        }

						return false;
					}
					if (addnParams.isEmpty())
					{
                        LOGGER.log(Level.SEVERE, "Executable parameters was not inserted");
						if (showError)
						{
                            IHVOptionPane.showMessageDialog(this,
									translator.getTranslation("ERROR_NO_EXECUTABLE_PARAMETERS"),
									translator.getTranslation("ERROR"),JOptionPane.ERROR_MESSAGE);
                        }

						return false;
					}
					// Plain substring tests. "-a $IP_ADDRESS" passes the first test but fails the
					// second, because $SCRIPT_PATH is missing.
					if (!addnParams.contains("$IP_ADDRESS"))
					{
                        LOGGER.log(Level.SEVERE, "Incomplete parameters list; device IP Address token must"
								+ " be inserted within parameters");
						if (showError)
						{
                            IHVOptionPane.showMessageDialog(this,
									translator.getTranslation("ERROR_NO_IP_ADDR_TOKEN"),
									translator.getTranslation("ERROR"),JOptionPane.ERROR_MESSAGE);
                        }

						return false;
					}
					if (!addnParams.contains("$SCRIPT_PATH"))
					{
                        LOGGER.log(Level.SEVERE, "Incomplete parameters list; script path token must be "
								+ "inserted within parameters");
						if (showError)
						{
                            IHVOptionPane.showMessageDialog(this,
									translator.getTranslation("ERROR_NO_SCRIPT_PATH_TOKEN"),
									translator.getTranslation("ERROR"),JOptionPane.ERROR_MESSAGE);
                        }

						return false;
					}
				}
				else if (customCrdRadioButton.isSelected())
				{
					if (userTextField.getText().isEmpty())
					{
						LOGGER.log(Level.SEVERE, "Empty user name not allowed");
						if (showError)
						{
                            IHVOptionPane.showMessageDialog(this,
									translator.getTranslation("EMPTY_USER_NAME"),
									translator.getTranslation("ERROR"),JOptionPane.ERROR_MESSAGE);
                        }
						return false;
					}
					if (beanPasswordField.getText().trim().isEmpty())
					{
						LOGGER.log(Level.SEVERE, "Empty password not allowed");
						if (showError)
						{
                            IHVOptionPane.showMessageDialog(this,
									translator.getTranslation("EMPTY_PASSWORD"),
									translator.getTranslation("ERROR"),JOptionPane.PLAIN_MESSAGE);
                        }
						return false;
					}
					if (!beanPasswordField.checkPassword())
					{
						LOGGER.log(Level.SEVERE, "Password mismatch");
						if (showError)
						{
                            IHVOptionPane.showMessageDialog(this,
									translator.getTranslation("MSG_PASSWORDS_DIFFER"),
									translator.getTranslation("ERROR"),JOptionPane.PLAIN_MESSAGE);
                        }
						return false;
					}
					// Appends the credentials after the template. For example, "-a $IP_ADDRESS -s
					// $SCRIPT_PATH -u u1 -p pw1" splits on spaces into 8 parts, with the user at
					// index 5 and the password at index 7, which is how setTaskDefinitionInfo
					// reads them back. A space inside the user or the password moves those
					// positions.
					addnParams += " " + "-u" + " " + userTextField.getText() + " "
							+ "-p" + " " + beanPasswordField.getText();
				}
				
				// The check at the start of this case ensures the item at selectedIdx is a
				// ScriptInfo.
				taskInfo.setScript((ScriptInfo) scriptCombo.getItemAt(selectedIdx));
				taskInfo.setPath(executable);
                taskInfo.setParameters(addnParams);
                // Advanced tasks store the default SNMP definitions instead of any port settings.
                taskInfo.setSetDefinitions(TaskDefinitionInfo.DEFAULT_SNMP_SET_DEFINITION);
                taskInfo.setTaskType(TaskType.ADVANCED);
                break;
            }
            case SAVECONFIG:
			{
				// DeviceListSelection enables this bean only for devices that support saving their
				// configuration. Unlike the other checks, this one writes no log entry.
				if (!beanSchedulerSaveConfigTask.isEnabled())
				{
					if (showError)
					{
						IHVOptionPane.showMessageDialog(this,
								translator.getTranslation("SAVE_DEVICE_CONFIG_NOT_AVAILABLE"),
                                translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
				// A null result means the bean rejected its input, and this method then stops with
				// false.
				String path = beanSchedulerSaveConfigTask.getDestinationFileName(showError);

				if (path == null)
				{
					return false;
				}

				taskInfo.setTaskType(TaskType.SAVECONFIG);
				ResultFileHandlingOption resultFileHandlingOption =
								beanSchedulerSaveConfigTask.getMultipleExecutionOption();
				taskInfo.setResultFileHandlingOption(resultFileHandlingOption);
				taskInfo.setPath(path);

				if (beanSchedulerSaveConfigTask.isSuppressReportsSelected())
				{
					taskInfo.setTaskCompletionReportHandlingOption(
										TaskResultHandlingOption.REPORT_SUPPRESED_IF_SUCCESS);
				}
				else
				{
					taskInfo.setTaskCompletionReportHandlingOption(TaskResultHandlingOption.REPORT_PRODUCED);
				}
                break;
			}
            case SAVEIHP:
            {
				// The folder and the file name are each checked by the bean; a null result from
				// either stops the method.
				String destinationFolderName = beanSchedulerSaveIhpTask.getDestinationFolderName(showError);

				if (destinationFolderName == null)
				{
					return false;
				}

				String fileName = beanSchedulerSaveIhpTask.getFileName(showError);
				if (fileName == null)
				{
					return false;
				}

				// The limit applies to the bare file name, before the folder and the suffix are
				// added.
				if (fileName.length() > FILE_NAME_LENGTH_LIMIT)
				{
					LOGGER.log(Level.SEVERE, "File name length exceeded! "
									+ "File name cannot exceed {0} characters", FILE_NAME_LENGTH_LIMIT);
					if (showError)
					{
						IHVOptionPane.showMessageDialog(this,
								translator.getTranslation("FILE_NAME_LENGTH_EXCEEDED"),
                                translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}

				taskInfo.setTaskType(TaskType.SAVEIHP);
				ResultFileHandlingOption resultFileHandlingOption =
								beanSchedulerSaveIhpTask.getMultipleExecutionOption();
				taskInfo.setResultFileHandlingOption(resultFileHandlingOption);

				// Joins with the separator of this JVM. For example, folder "/data" and file
				// "net1" become "/data/net1.", followed by the project suffix unless "net1"
				// already ends with it.
				String fullFileName = destinationFolderName + System.getProperty("file.separator") +
														fileName;
				if (!fullFileName.endsWith("." + IND_HIVISION_PROJECT_FILE_SUFFIX))
				{
					fullFileName += "." + IND_HIVISION_PROJECT_FILE_SUFFIX;
				}
				taskInfo.setPath(fullFileName);

				// Same report choice as for the save-config task, taken from the project-save
				// bean.
				if (beanSchedulerSaveIhpTask.isSuppressReportsSelected())
				{
					taskInfo.setTaskCompletionReportHandlingOption(
										TaskResultHandlingOption.REPORT_SUPPRESED_IF_SUCCESS);
				}
				else
				{
					taskInfo.setTaskCompletionReportHandlingOption(TaskResultHandlingOption.REPORT_PRODUCED);
				}
                break;
            }
        }

        // Every task type gets the user's default locale for its reports, copied as language,
        // country and variant.
        Locale defaultLocale = UserPrefs.instance().getDefaultLocaleProperty();
		taskInfo.setLocale(new ReportLocaleInfo(new ReportLocale(defaultLocale.getLanguage(),
														defaultLocale.getCountry(), defaultLocale.getVariant())));
		// An edited task is already in the list and was changed in place, so only a new task is
		// appended.
		if (!isEdit)
		{
			taskInfoList.add(taskInfo);
		}
		return true;
    }
    
    /**
     * Shows the widget group of the selected type and hides the others. The device list size is
     * saved first and restored at the end, because showing and hiding groups re-lays out the grid.
     */
    private void switchTaskType()
	{
        Dimension currentDimension = beanSchedulerTaskDevices.getDeviceListSize();
		int taskTypeIdx = comboBoxTaskType.getSelectedIndex();
        TaskType taskType = TaskType.valueOf(TASK_TYPE[taskTypeIdx]);
        if (null != taskType)
        {
            switch (taskType)
			{
				case STANDARD:
				{
					standardVisible(true);
					advancedVisible(false);
					saveConfigVisible(false);
					saveIhpVisible(false);
					beanSchedulerTaskDevices.setTaskNameEnabled(!isEdit);
					beanSchedulerTaskDevices.setDeviceListEnabled(true);
					break;
				}
				case ADVANCED:
				{
					standardVisible(false);
					advancedVisible(true);
					saveConfigVisible(false);
					saveIhpVisible(false);
					// The shared chooser shows files for picking an executable and only folders
					// for the two save types.
					if (fileChooser != null)
					{
						fileChooser.setShowOnlyFolders(false);
					}
					beanSchedulerTaskDevices.setTaskNameEnabled(!isEdit);
					beanSchedulerTaskDevices.setDeviceListEnabled(true);
					break;
				}
				case SAVECONFIG:
				{
					standardVisible(false);
					advancedVisible(false);
					saveConfigVisible(true);
					saveIhpVisible(false);
					if (fileChooser != null)
					{
						fileChooser.setShowOnlyFolders(true);
					}
					// Save-config tasks allow a name only when the selected device supports saving
					// its configuration. With no device selected, the name field keeps its current
					// state.
					SchedulerDeviceTaskCorba selDev = getSelectedDevice();
                    if (selDev != null)
					{
						beanSchedulerTaskDevices.setTaskNameEnabled(selDev.saveConfigSupport && !isEdit);
					}
					beanSchedulerTaskDevices.setDeviceListEnabled(true);
					break;
				}
				case SAVEIHP:
				{
					standardVisible(false);
					advancedVisible(false);
					saveConfigVisible(false);
					saveIhpVisible(true);
					if (fileChooser != null)
					{
						fileChooser.setShowOnlyFolders(true);
					}
					beanSchedulerTaskDevices.setTaskNameEnabled(!isEdit);
					// Project-save tasks target no device: the selection is cleared and the list
					// disabled, and messageOK then stores device id -1.
					beanSchedulerTaskDevices.clearDeviceListSelection();
					beanSchedulerTaskDevices.setDeviceListEnabled(false);
					break;
				}
            }
        }
        beanSchedulerTaskDevices.setDeviceListSize(currentDimension);
    }
    
    /**
     * Runs whenever the execution mode changes. It enables the executable and parameter widgets
     * for external mode and the credential widgets for built-in mode. It then resets the
     * credentials to default and restores the parameter template, discarding anything the user
     * typed.
     */
    private void switchScriptExecution()
	{
		executableBean.setEnabled(useExeRadioButton.isSelected());
		parametersLabel.setEnabled(useExeRadioButton.isSelected());
		paramsBean.setEnabled(useExeRadioButton.isSelected());

		// Enables the whole credential group for built-in mode. switchCredentials, called below,
		// then narrows the user and password widgets to custom credentials.
		defaultCrdRadioButton.setEnabled(useInternalClientRadioButton.isSelected());
		customCrdRadioButton.setEnabled(useInternalClientRadioButton.isSelected());

		userLabel.setEnabled(useInternalClientRadioButton.isSelected());
		userTextField.setEnabled(useInternalClientRadioButton.isSelected());
		passwordLabel.setEnabled(useInternalClientRadioButton.isSelected());
		retypePasswordLabel.setEnabled(useInternalClientRadioButton.isSelected());
		beanPasswordField.setEnabled(useInternalClientRadioButton.isSelected());
		hidePasswordCheckbox.setEnabled(useInternalClientRadioButton.isSelected());

		// setSelected on a button that is already selected fires no item event, so
		// switchCredentials is called directly to make sure the fields are updated.
		defaultCrdRadioButton.setSelected(true);
		switchCredentials();
        
        paramsBean.setText("-a $IP_ADDRESS -s $SCRIPT_PATH");
		executableBean.setText("");
	}
    
    /**
     * Enables the user and password widgets only for custom credentials. Choosing default
     * credentials also clears both fields, so stale values cannot end up in the parameters.
     */
    private void switchCredentials()
	{
		userLabel.setEnabled(customCrdRadioButton.isSelected());
		userTextField.setEnabled(customCrdRadioButton.isSelected());
		passwordLabel.setEnabled(customCrdRadioButton.isSelected());
		retypePasswordLabel.setEnabled(customCrdRadioButton.isSelected());
		beanPasswordField.setEnabled(customCrdRadioButton.isSelected());
		hidePasswordCheckbox.setEnabled(customCrdRadioButton.isSelected());
        
		if (defaultCrdRadioButton.isSelected())
		{
			userTextField.setText("");
			beanPasswordField.setText("");
		}
	}
    
    /**
     * The table and the scroll pane are both toggled, so a hidden table leaves no empty viewport
     * behind.
     */
    private void standardVisible(boolean isVisible)
	{
		portsTable.setVisible(isVisible);
        tableScrollPane.setVisible(isVisible);
		actionCombo.setVisible(isVisible);
		actionLabel.setVisible(isVisible);
		standardTaskSeparator.setVisible(isVisible);
    }
    
    /**
     * Besides toggling visibility, this runs on both show and hide: it re-reads the hide-passwords
     * preference and resets the execution widgets through switchScriptExecution.
     */
    private void advancedVisible(boolean isVisible)
	{
        
		advancedTaskSeparator.setVisible(isVisible);
		execLabel.setVisible(isVisible);
		executableBean.setVisible(isVisible);
		parametersLabel.setVisible(isVisible);
		paramsBean.setVisible(isVisible);
		scriptCombo.setVisible(isVisible);
		scriptLabel.setVisible(isVisible);
		advancedFiller.setVisible(isVisible);

		useInternalClientRadioButton.setVisible(isVisible);
		useExeRadioButton.setVisible(isVisible);

		defaultCrdRadioButton.setVisible(isVisible);
		customCrdRadioButton.setVisible(isVisible);
		
		userLabel.setVisible(isVisible);
		userTextField.setVisible(isVisible);
		passwordLabel.setVisible(isVisible);
		retypePasswordLabel.setVisible(isVisible);
		beanPasswordField.setVisible(isVisible);
		hidePasswordCheckbox.setVisible(isVisible);

		hidePasswordCheckbox.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
		sensitivePasswords();
		
		switchScriptExecution();
	}
    
    private void saveConfigVisible(boolean isVisible)
	{
        beanSchedulerSaveConfigTask.setVisible(isVisible);
    }
    
    private void saveIhpVisible(boolean isVisible)
	{
		beanSchedulerSaveIhpTask.setVisible(isVisible);
	}
    
    /**
     * A checked box means the password text is masked.
     */
    private void sensitivePasswords()
	{
		beanPasswordField.setShowPassword(!hidePasswordCheckbox.isSelected());
	}
    
    /**
     * Returns null when nothing is selected, or when the selected address is not in
     * allDevicesInfo.
     */
    private SchedulerDeviceTaskCorba getSelectedDevice()
	{
		final int index = beanSchedulerTaskDevices.getDeviceListSelectedIndex();
		Object devKey = beanSchedulerTaskDevices.getDeviceListSelectedValue();
		return index < 0 ? null : allDevicesInfo.get((InetAddress) devKey);
	}
    
    public TaskDefinitionInfo getTaskDefinitionInfo()
	{
		return taskInfo;
	}
    
    /**
     * Copies a task into the widgets. A device id of 0 means no device: no list entry is selected
     * and the stored port settings are not loaded. The selection of the task type then triggers
     * switchTaskType, which runs before the type-specific fields below are filled in.
     */
    public void setTaskDefinitionInfo(TaskDefinitionInfo info)
	{
        taskInfo = info;

		boolean allUnset = true;
		beanSchedulerTaskDevices.setTaskName(taskInfo.getTaskName());
		if (taskInfo.getDeviceID() != 0)
		{
			for (Map.Entry<InetAddress, SchedulerDeviceTaskCorba> deviceEntry : allDevicesInfo.entrySet())
			{
				// Finds the device by id, not by address, and selects the first one that matches.
				if (deviceEntry.getValue().deviceId == taskInfo.getDeviceID())
				{
					allUnset = false;
					beanSchedulerTaskDevices.setDeviceListSelectedValue(deviceEntry.getKey(), true);
					break;
				}
			}
		}
		if (!allUnset)
		{
			SnmpSetDefinition[] snmpSetDefinitions = taskInfo.getSetDefinitions();

			if (snmpSetDefinitions.length != 0)
			{
				// The token of the first definition decides the action for the whole task. All
				// stored definitions then go into that action's map.
				if (snmpSetDefinitions[0].varNameToken.equals(PORT_ADMIN))
				{
					actionCombo.setSelectedIndex(SEL_PORT_ADMIN);
					for (SnmpSetDefinition snmpSetDefinition : snmpSetDefinitions)
					{
						// Turns each stored numeric value back into a PortSetting, overwriting the
						// entry for that port instance.
						portsAdminTableData.put(snmpSetDefinition.instance,
								PortSetting.getPortSettingByValue(snmpSetDefinition.value));
					}
				}
				else
				{
					actionCombo.setSelectedIndex(SEL_PORT_POE);
					for (SnmpSetDefinition snmpSetDefinition : snmpSetDefinitions)
					{
						portsPoeTableData.put(snmpSetDefinition.instance,
								PortSetting.getPortSettingByValue(snmpSetDefinition.value));
					}
				}
			}
		}
		// Refreshes the table so that the restored settings and the selected device appear.
		portsTableModel.fireTableDataChanged();
        if (null != taskInfo.getTaskType())
        {
            switch (taskInfo.getTaskType())
            {
                case STANDARD:
                    comboBoxTaskType.setSelectedItem(TaskType.STANDARD.name());
                    break;
                case ADVANCED:
                    // Selecting the type first lets switchTaskType reset the advanced widgets
                    // before the stored values are filled in. Reversing these steps would wipe
                    // them.
                    comboBoxTaskType.setSelectedItem(TaskType.ADVANCED.name());
                    scriptCombo.setSelectedItem(taskInfo.getScript());
                    // An empty path marks a task that uses the built-in client, because only
                    // external-executable tasks store an executable path.
                    if (taskInfo.getPath().isEmpty())
                    {
                        useInternalClientRadioButton.setSelected(true);
                        String addnParams = taskInfo.getParameters();
                        if (!AdvancedTask.paramsContainsCredentials(addnParams))
                        {
                            defaultCrdRadioButton.setSelected(true);
                        }
                        else
                        {
                            customCrdRadioButton.setSelected(true);
                            // Reads the appended credentials by position. For "-a $IP_ADDRESS -s
                            // $SCRIPT_PATH -u u1 -p pw1", parts[5] is "u1" and parts[7] is "pw1".
                            String[] parts = addnParams.split(" ");
                            userTextField.setText(parts[5]);
                			beanPasswordField.setText(parts[7]);
                        }
                    }
                    else
                    {
                        // Selecting the radio fires its item listener, which clears the executable
                        // and restores the template. The stored texts are therefore set only after
                        // this.
                        useExeRadioButton.setSelected(true);
        				executableBean.setText(taskInfo.getPath());
        				paramsBean.setText(taskInfo.getParameters());
                    }
                    break;
                case SAVECONFIG:
                {
                    comboBoxTaskType.setSelectedItem(TaskType.SAVECONFIG.name());
                    beanSchedulerSaveConfigTask.setDestinationFileName(info.getPath());
                    SchedulerDeviceTaskCorba selDevice = getSelectedDevice();
                    if (selDevice != null)
                    {
                        beanSchedulerSaveConfigTask.setFileName("DeviceConfig_" + selDevice.ipAddress);
                    }
                    switch (info.getResultFileHandlingOption())
                    {
                        case OVERWRITE:
                            beanSchedulerSaveConfigTask.setMultipleExecutionOption(
                                                            ResultFileHandlingOption.OVERWRITE.name());
                            break;
                        case ADD_TIMESTAMP:
                            beanSchedulerSaveConfigTask.setMultipleExecutionOption(
                                                            ResultFileHandlingOption.ADD_TIMESTAMP.name());
                            break;
                    }
                    // Only REPORT_PRODUCED changes the bean. For any other option the suppress
                    // setting stays as the bean has it.
                    if (info.getTaskCompletionReportHandlingOption() == TaskResultHandlingOption.REPORT_PRODUCED)
                    {
                        beanSchedulerSaveConfigTask.setSuppressReports(false);
                    }
                    // initBackend always assigns the chooser in the constructor, so it is set
                    // here.
                    fileChooser.setShowOnlyFolders(true);
                    break;
                }
                case SAVEIHP:
                {
                    String destinationFolderName = "";
        			String fileName = "";
        			String path = info.getPath();

        			// Accepts either separator style and takes the last one. For example,
        			// "/data/backup/net1" gives index 12, folder "/data/backup" and file "net1".
        			// With no separator, the index is -1, the folder stays empty and the whole
        			// path becomes the file name.
        			int separatorIdx = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        			if (!path.equals("") && separatorIdx >= 0)
        			{
        				destinationFolderName = path.substring(0, separatorIdx);
        			}
        			if (!path.equals(""))
        			{
        				fileName = path.substring(separatorIdx + 1);
        			}

        			comboBoxTaskType.setSelectedItem(TaskType.SAVEIHP.name());
        			beanSchedulerSaveIhpTask.setDestinationFolderName(destinationFolderName);
        			beanSchedulerSaveIhpTask.setFileName(fileName);

        			switch (info.getResultFileHandlingOption())
        			{
        			    case OVERWRITE:
        			        beanSchedulerSaveIhpTask.setMultipleExecutionOption(
        						ResultFileHandlingOption.OVERWRITE.name());
        			        break;
        			    case ADD_TIMESTAMP:
        			        beanSchedulerSaveIhpTask.setMultipleExecutionOption(
        						ResultFileHandlingOption.ADD_TIMESTAMP.name());
        			        break;
        			}

        			if (info.getTaskCompletionReportHandlingOption() == TaskResultHandlingOption.REPORT_PRODUCED)
        			{
        			    beanSchedulerSaveIhpTask.setSuppressReports(false);
        			}
        			fileChooser.setShowOnlyFolders(true);
                    break;
                }
            }
        }
    }
    
    /**
     * Runs after the action combo has already changed. Choosing admin therefore resets the PoE map
     * and vice versa. Overwriting the value of an existing key is not a structural change, so the
     * entrySet iteration continues without error.
     */
    private void clearHiddenTableChanges()
	{
		Map<String, PortSetting> prevTableData;
		if (actionCombo.getSelectedIndex() == SEL_PORT_ADMIN)
		{
			prevTableData = portsPoeTableData;
		}
		else
		{
			prevTableData = portsAdminTableData;
		}
		for (Map.Entry<String, PortSetting> entry : prevTableData.entrySet())
		{
			if (entry.getValue() == PortSetting.UNSET)
			{
				continue;
			}
			prevTableData.put(entry.getKey(), PortSetting.UNSET);
		}
	}
    
	/**
	 * checks if 'path' identifies an existing file with read permissions
     * @param path file name to check
     * @return true if the file can be read
	 */
	private boolean isValidExecutableSelected(String path)
	{
		if (path.isEmpty())
		{
			return false;
		}
        
        final String noQuotePath = StringUtilities.getUnquotedString(path);
		return kernelControl.checkFileReadAccess(noQuotePath);
	}
    
    /**
     * Uses String.valueOf of each script entry as a translation key and shows the translated text.
     */
    class ScriptRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, 
                boolean isSelected, boolean cellHasFocus)
        {
            JLabel item = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            item.setText(Translator.instance().getTranslation(String.valueOf(value)));
            return item;
        }
    }
    
    /**
     * The row count comes from the size of the active map, while row contents come from the port
     * arrays of the selected device, indexed by row. The two match because DeviceListSelection
     * adds one map entry for each array element.
     */
    private class PortsTableModel extends AbstractTableModel
	{
		private static final int LAST_COLUMN = 1;

		@Override
		public int getRowCount()
		{
			return (actionCombo.getSelectedIndex() == SEL_PORT_ADMIN ? portsAdminTableData.size() :
															portsPoeTableData.size());
		}

		@Override
		public int getColumnCount()
		{
			return LAST_COLUMN + 1;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			SchedulerDeviceTaskCorba selectedDevice = getSelectedDevice();
			if (selectedDevice == null)
			{
				// Without a selected device, every cell shows an empty string.
				return "";
			}
			String portName;
			if (actionCombo.getSelectedIndex() == SEL_PORT_ADMIN)
			{
				portName = selectedDevice.adminPortData[rowIndex].portInstance;
				switch (columnIndex)
				{
					case COL_PORT_LABEL:
						// The label is the translated port token followed by the raw port
						// instance.
						return Translator.instance().getTranslation(selectedDevice.adminPortData[rowIndex].
							portToken) + " " + selectedDevice.adminPortData[rowIndex].portInstance;
					case COL_PORT_VALUE:
						if (portsAdminTableData.containsKey(portName))
						{
							return portsAdminTableData.get(portName);
						}
						break;
				}
			}
			else // poe
			{
				portName = selectedDevice.poePortData[rowIndex].portInstance;
				switch (columnIndex)
				{
					case COL_PORT_LABEL:
						return Translator.instance().getTranslation(selectedDevice.poePortData[rowIndex].
							portToken) + " " + selectedDevice.poePortData[rowIndex].portInstance;
					case COL_PORT_VALUE:
						if (portsPoeTableData.containsKey(portName))
						{
							return portsPoeTableData.get(portName);
						}
						break;
				}
			}
			return "";
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			// Declares the setting column as JComboBox so that it is treated differently from the
			// plain string label column.
			return (columnIndex == COL_PORT_VALUE ? JComboBox.class : String.class);
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			String portName;
			SchedulerDeviceTaskCorba selectedDeviceTaskCorba = getSelectedDevice();
			if (selectedDeviceTaskCorba == null)
			{
				return;
			}
			if (actionCombo.getSelectedIndex() == SEL_PORT_ADMIN)
			{
				portName = selectedDeviceTaskCorba.adminPortData[rowIndex].portInstance;
				// The value comes from the PortSetting combo built in the cell-editor override.
				// Row n maps to port instance n of the selected device.
				portsAdminTableData.put(portName, (PortSetting) aValue);
			}
			else
			{
				portName = selectedDeviceTaskCorba.poePortData[rowIndex].portInstance;
				portsPoeTableData.put(portName, (PortSetting) aValue);
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return columnIndex == COL_PORT_VALUE;
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			switch (columnIndex)
			{
				case COL_PORT_LABEL:
					return Translator.instance().getTranslation("PORT");
				case COL_PORT_VALUE:
					if (actionCombo.getSelectedIndex() == SEL_PORT_ADMIN)
					{
						return Translator.instance().getTranslation(PORT_ADMIN);
					}
					return Translator.instance().getTranslation(PORT_POE);
				default:
					return "";
			}
		}
	}
    
    /**
     * Handles a device selection change. Both port maps are cleared, so choices made for the
     * previous device are lost. Each port of the new device is then seeded with UNSET, and the
     * save-config bean is enabled and named to match the device's capabilities.
     */
    class DeviceListSelection implements ListSelectionListener
	{
		@Override
		public void valueChanged(ListSelectionEvent lse)
		{
			boolean saveConfigEnable = false;
			SchedulerDeviceTaskCorba schedulerDeviceTaskCorba = getSelectedDevice();

			portsAdminTableData.clear();
			portsPoeTableData.clear();
			if (schedulerDeviceTaskCorba != null)
			{
				// Save-config support decides whether the save-config bean and its components are
				// enabled. messageOK then rejects SAVECONFIG tasks for devices without it.
				beanSchedulerSaveConfigTask.enableAllComponents(schedulerDeviceTaskCorba.saveConfigSupport);
				beanSchedulerSaveConfigTask.setEnabled(schedulerDeviceTaskCorba.saveConfigSupport);
				saveConfigEnable = schedulerDeviceTaskCorba.saveConfigSupport;

				int taskTypeIndex = comboBoxTaskType.getSelectedIndex();

				TaskType taskType = TaskType.valueOf(TASK_TYPE[taskTypeIndex]);
				// For a save-config task, the name field is enabled only when the device supports
				// saving its configuration. For other types, only edit mode locks it.
				if (taskType == TaskType.SAVECONFIG)
				{
					beanSchedulerTaskDevices.setTaskNameEnabled(saveConfigEnable && !isEdit);
				}
				else
				{
					beanSchedulerTaskDevices.setTaskNameEnabled(!isEdit);
				}
				beanSchedulerSaveConfigTask.setFileName("DeviceConfig_" + schedulerDeviceTaskCorba.ipAddress);

				// The containsKey check keeps only the first entry when a device lists the same
				// port instance twice.
				for (AdminPortData adminPortData : schedulerDeviceTaskCorba.adminPortData)
				{
					if (!portsAdminTableData.containsKey(adminPortData.portInstance))
					{
						portsAdminTableData.put(adminPortData.portInstance, PortSetting.UNSET);
					}
				}
				for (POEPortData poePortData : schedulerDeviceTaskCorba.poePortData)
				{
					if (!portsPoeTableData.containsKey(poePortData.portInstance))
					{
						portsPoeTableData.put(poePortData.portInstance, PortSetting.UNSET);
					}
				}
			}
			// Repaints the table. When the selection was cleared, it shows empty cells.
			portsTableModel.fireTableDataChanged();
		}
	}
}
