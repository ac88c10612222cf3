/*
 * Edits one scheduler task definition in a single form. The task-type combo decides which group of
 * widgets is shown: a port table for STANDARD, script, executable and credential fields for
 * ADVANCED, or one of the two save beans. The constructor loads devices and scripts from the
 * scheduler backend. setData must then bind the task and the list of existing tasks before
 * messageOK is called. messageOK checks only the inputs of the chosen type and writes them into
 * that shared TaskDefinitionInfo. Port choices are kept in two maps keyed by port instance, one
 * for admin and one for PoE. The table model reads whichever map the action combo selects.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanFilenameField;
import com.renvaza.common.components.beans.BeanPasswordField;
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
import com.renvaza.ihivision.service.taskexecutor.DeviceConfigSaveTaskUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Plugs into the table dialog as a DialogTableEntryEditor: setData loads an entry, messageOK
 * validates and stores it, and getHelpTag names the help topic.
 */
public class DialogSchedulerTaskEntry extends IHVPanel implements DialogTableEntryEditor<TaskDefinitionInfo> {	
	//////////////////////////////
	// Private Member Variables //
	//////////////////////////////
	private final static int COL_PORT_LABEL = 0;
	/**
	 * Column 0 of the ports table shows the translated port label. Column 1, this one, is the only
	 * editable column and holds a PortSetting chosen from a combo.
	 */
	private final static int COL_PORT_VALUE = 1;
	/**
	 * Indices of the two actionCombo items, in the order initData adds them (admin first, then
	 * PoE). PortsTableModel and clearHiddenTableChanges compare against a literal 0 instead of
	 * these constants, so reordering the items means changing those places too.
	 */
	private final static int SEL_PORT_ADMIN = 0;
	private final static int SEL_PORT_POE = 1;
	/**
	 * messageOK checks new task names against this limit: 60 characters pass, 61 are rejected.
	 */
	private final static int TASK_NAME_LENGTH_LIMIT = 60;
	/**
	 * Applies to the SAVEIHP file name as typed, before the project suffix is appended. A
	 * 60-character name passes even though the stored path then ends up longer.
	 */
	private final static int FILE_NAME_LENGTH_LIMIT = 60;
	/** Tokens that represent the port actions */
	private final static String PORT_POE = "PORT_POE";
	/**
	 * Stored as the varNameToken of each SnmpSetDefinition and used as translation keys for the
	 * combo and the column header. setTaskDefinitionInfo compares the first stored token with the
	 * literal "PORT_ADMIN", so this value must stay in step with that literal.
	 */
	private final static String PORT_ADMIN = "PORT_ADMIN";
	/** MIB variable for PoE port action */
	final static String POE_MIB_VAR = "pethPsePortAdminEnable";
	/** MIB variable for Admin port action */
	private final static String ADMIN_MIB_VAR = "ifAdminStatus";
	
	/**
	 * Suffix for Ind HiVision projects file
	 */
	private static final String IND_HIVISION_PROJECT_FILE_SUFFIX = IndHiVisionConstants.IHV_DATABASE_SUFFIX.getString();

	/**
	 * Device data keyed by the resolved address, filled once in initData. The device list shows
	 * these keys, and getSelectedDevice maps the list selection back through this map. Two devices
	 * that resolve to the same address leave only the later one.
	 */
	private final Map<InetAddress, SchedulerDeviceTaskCorba> allDevicesInfo = new HashMap<>();
	/**
	 * One model instance for the whole lifetime. It holds no rows of its own and reads the
	 * selected device, actionCombo and the two port maps on every call.
	 */
	private final PortsTableModel portsTableModel = new PortsTableModel();
	/**
	 * The task being edited, set by setTaskDefinitionInfo. messageOK writes into it step by step,
	 * so a call that returns false can leave fields such as the task name or device id already
	 * changed.
	 */
	private TaskDefinitionInfo taskInfo;
	/**
	 * Port instance to chosen setting for the admin action. DeviceListSelection clears and refills
	 * it with UNSET for every admin port of the newly selected device.
	 */
	private final Map<String, PortSetting> portsAdminTableData = new HashMap<>();
	/**
	 * Same as the admin map, but for the PoE ports of the selected device.
	 */
	private final Map<String, PortSetting> portsPoeTableData = new HashMap<>();
	/**
	 * The caller's list of existing tasks. It is used for the duplicate-name check, and messageOK
	 * appends new tasks to it.
	 */
	private List<TaskDefinitionInfo> taskInfoList;
	/**
	 * True when setData receives a task that already has a name together with a null objectClass.
	 * In that case the name field stays disabled, name validation is skipped, and messageOK does
	 * not append the task to the list.
	 */
	private boolean isEdit = false;
	/**
	 * A single chooser shared by the executable field and both save beans. switchTaskType and
	 * setTaskDefinitionInfo set it to folders-only for the save types, so that setting applies to
	 * whichever bean opens it next.
	 */
	private FileChooser fileChooser;

	/**
	 * Taken from the backend in initBackend. It is used by the remote chooser and by
	 * isValidExecutableSelected for the read-access check.
	 */
	private KernelControl kernelControl;

	//////////////////////
	// Static Variables //
	//////////////////////

	private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerTaskEntry.class);
	/**
	 * Combo order of the task types. Every place maps the combo index back with
	 * TaskType.valueOf(TASK_TYPE[index]), so the combo must have a selection (index not -1) when
	 * that lookup runs, and the array must contain valid enum names.
	 */
	private static final String[] TASK_TYPE = {
		TaskType.STANDARD.name(),
		TaskType.ADVANCED.name(),
		TaskType.SAVECONFIG.name(),
		TaskType.SAVEIHP.name()

	};

	//////////////////////////
	// GUI Member Variables //
	//////////////////////////
	private ButtonGroup exeButtonGroup;
	private ButtonGroup credentialsButtonGroup;
	private JComboBox actionCombo;
	private JLabel actionLabel;
	private JLabel advancedFiller;
	private BeanSeparator advancedTaskSeparator;
	private BeanPasswordField beanPasswordField;
	private BeanSchedulerSaveConfigTask beanSchedulerSaveConfigTask;
	private BeanSchedulerSaveIhpTask beanSchedulerSaveIhpTask;
	private BeanSchedulerTaskDevices beanSchedulerTaskDevices;
	private JComboBox comboBoxTaskType;
	private JRadioButton customCrdRadioButton;
	private JRadioButton defaultCrdRadioButton;
	private JLabel execLabel;
	private BeanFilenameField executableBean;
	private Box.Filler filler;
	private JCheckBox hidePasswordCheckbox;
	private JLabel parametersLabel;
	private BeanStringWithToken paramsBean;
	private JLabel passwordLabel;
	private JTable portsTable;
	private JLabel retypePasswordLabel;
	private JComboBox scriptCombo;
	private JLabel scriptLabel;
	private BeanSeparator standardTaskSeparator;
	private JScrollPane tableScrollPane;
	private BeanSeparator taskTypeSeparator;
	private JRadioButton useExeRadioButton;
	private JRadioButton useInternalClientRadioButton;
	private JLabel userLabel;
	private JTextField userTextField;

	/**
	 * Constructor.
	 */
	public DialogSchedulerTaskEntry() {
		// Widgets must exist before anything else runs, because initBackend hands the chooser to
		// beans created here and initData fills combos created here.
		initComponents();
		// Replaces the placeholder-free default model with the four type names. A
		// DefaultComboBoxModel built from a non-empty array starts with its first entry, STANDARD,
		// selected.
		comboBoxTaskType.setModel(new DefaultComboBoxModel<>(TASK_TYPE));		
		scriptCombo.setRenderer(new ScriptRenderer());

		// Runs before initData so that the chooser and kernelControl are in place before any data
		// is loaded.
		initBackend();
		initData();

	}

	/**
	 * Picks a local chooser when the kernel runs locally and a chooser that browses through
	 * kernelControl otherwise. The chosen instance is then shared with the three file-using beans.
	 */
	private void initBackend() {
		// initialize fileChooser
		kernelControl = SchedulerClientBackend.instance().getKernelControl();
		if(IndHiVisionCommon.isKernelLocal()){
			fileChooser = new FileChooserStandard();
		} else {
			fileChooser = new FileChooserRemote(kernelControl);
		}
		fileChooser.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
		executableBean.setFileChooser(fileChooser);
		beanSchedulerSaveConfigTask.setFileChooser(fileChooser);
		beanSchedulerSaveIhpTask.setFileChooser(fileChooser);
	}

	private void initData() {
		try{
			// Each device is keyed by InetAddress.getByName(ipAddress). The try block wraps the
			// whole loop, so one failing address stops the loop but keeps the devices already
			// added.
			for (SchedulerDeviceTaskCorba deviceInfo : SchedulerClientBackend.instance().getDevicePortMappings()) {
				allDevicesInfo.put(InetAddress.getByName(deviceInfo.ipAddress), deviceInfo);				
			}
		} catch(OperationFailedException ex){
			LOGGER.log(Level.SEVERE,"Cannot retrieve device list",ex);			
		} catch (UnknownHostException ex) {
			LOGGER.log(Level.SEVERE,"Cannot process device list",ex);
		}
		try {
			List<ScriptInfo> scripts = SchedulerClientBackend.instance().getScripts();
			// Clears the placeholder items from initComponents. If getScripts fails, this line is
			// never reached and the placeholder strings stay in the combo; messageOK then rejects
			// them through its instanceof ScriptInfo check.
			scriptCombo.removeAllItems();
			scripts.forEach((script) -> {
				scriptCombo.addItem(script);
			});			
		} catch(OperationFailedException ex){			
			LOGGER.log(Level.SEVERE,"Cannot retrieve script list",ex);
		}		
		// The device list shows only the addresses that were loaded above, so it is empty if the
		// backend call failed.
		beanSchedulerTaskDevices.addDevicesToList(allDevicesInfo.keySet());
		// From here on every selection change rebuilds the port maps and the save-config state;
		// see DeviceListSelection.
		beanSchedulerTaskDevices.setDeviceListSelectionListener(new DeviceListSelection());
		// Assign the table model to the table
		portsTable.setModel(portsTableModel);		
		// Admin is added at index 0 and PoE at index 1, matching SEL_PORT_ADMIN and SEL_PORT_POE
		// and the literal 0 checks in the table model.
		actionCombo.removeAllItems();
		actionCombo.addItem(Translator.instance().getTranslation(PORT_ADMIN));
		actionCombo.addItem(Translator.instance().getTranslation(PORT_POE));		
		// These two tokens are offered for insertion into the parameter text. messageOK requires
		// both of them in the parameters when an executable is used.
		paramsBean.addToken("$IP_ADDRESS");
		paramsBean.addToken("$SCRIPT_PATH");
	}


	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		// Every widget is placed on one GridBagLayout, with gridy giving the row order: devices 0,
		// type separator 2, type combo 3, standard separator 4, action 5, table 6, advanced
		// separator 7, script 8, client choice 9, credential radios 10-11, user 12, password
		// 13-14, executable 15, parameters 16, hide passwords 17, project save bean 18, config
		// save bean 19, vertical filler 22.
		exeButtonGroup = new ButtonGroup();
		credentialsButtonGroup = new ButtonGroup();
		beanSchedulerTaskDevices = new BeanSchedulerTaskDevices();
		actionLabel = new JLabel();
		execLabel = new JLabel();
		parametersLabel = new JLabel();
		actionCombo = new JComboBox<String>();
		taskTypeSeparator = new BeanSeparator();
		standardTaskSeparator = new BeanSeparator();
		advancedTaskSeparator = new BeanSeparator();
		executableBean = new BeanFilenameField();
		paramsBean = new BeanStringWithToken();
		scriptLabel = new JLabel();
		scriptCombo = new JComboBox();
		tableScrollPane = new JScrollPane();
		// Overrides the editor lookup so that, once a device is selected, the value column gets a
		// fresh combo listing every PortSetting. That makes setValueAt receive PortSetting
		// objects. Any other case falls back to the table's default editor.
		portsTable = new JTable() {
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				SchedulerDeviceTaskCorba device = getSelectedDevice();
				if (device != null) {
					if (column==COL_PORT_VALUE){
						JComboBox<PortSetting> portSettingCombo = new JComboBox<>();
						for (PortSetting ps : PortSetting.values()){
							portSettingCombo.addItem(ps);
						}
						return new DefaultCellEditor(portSettingCombo);
					}  
				} 
				return super.getCellEditor(row,column);

			}
		};

		useInternalClientRadioButton = new JRadioButton();
		useExeRadioButton = new JRadioButton();
		defaultCrdRadioButton = new JRadioButton();
		customCrdRadioButton = new JRadioButton();
		userLabel = new JLabel();
		passwordLabel = new JLabel();
		retypePasswordLabel = new JLabel();
		userTextField = new JTextField();
		beanPasswordField = new BeanPasswordField();
		hidePasswordCheckbox = new JCheckBox();
		comboBoxTaskType = new JComboBox<>();
		beanSchedulerSaveConfigTask = new BeanSchedulerSaveConfigTask();
		beanSchedulerSaveIhpTask = new BeanSchedulerSaveIhpTask();
		// Fixed 80-pixel width with free height, placed in column 0 of row 3, so the label column
		// stays at least 80 pixels wide.
		filler = new Box.Filler(new Dimension(80, 0), new Dimension(80, 0), new Dimension(80, 32767));
		advancedFiller = new JLabel();

		// Minimum and preferred size are both 800x610, which fixes the panel's starting size.
		setMinimumSize(new Dimension(800, 610));
		setName(""); // NOI18N
		setPreferredSize(new Dimension(800, 610));
		setLayout(new GridBagLayout());

		beanSchedulerTaskDevices.setMinimumSize(new Dimension(610, 100));
		beanSchedulerTaskDevices.setPreferredSize(new Dimension(610, 100));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// Row 0 has weighty 1.0, while the empty label in row 22 has weighty 10000.0. Of any extra
		// height, this bean gets 1/10001 and the filler row gets the rest, so the form stays
		// packed at the top.
		add(beanSchedulerTaskDevices, gridBagConstraints);

		actionLabel.setText("ACTION:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
		gridBagConstraints.insets = new Insets(0, 10, 0, 10);
		add(actionLabel, gridBagConstraints);

		execLabel.setText("EXECUTABLE:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);
		add(execLabel, gridBagConstraints);

		parametersLabel.setText("PARAMETERS:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);
		add(parametersLabel, gridBagConstraints);

		// Placeholder items; initData replaces them with the two action names.
		actionCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		actionCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				actionComboActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		add(actionCombo, gridBagConstraints);

		taskTypeSeparator.setText("TASK_TYPE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(10, 10, 10, 0);
		add(taskTypeSeparator, gridBagConstraints);

		standardTaskSeparator.setText("STANDARD");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(10, 10, 10, 0);
		add(standardTaskSeparator, gridBagConstraints);

		advancedTaskSeparator.setText("ADVANCED");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 10, 10, 0);
		add(advancedTaskSeparator, gridBagConstraints);

		executableBean.setMinimumSize(new Dimension(400, 23));
		executableBean.setPreferredSize(new Dimension(400, 23));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(10, 5, 0, 10);
		add(executableBean, gridBagConstraints);

		paramsBean.setMinimumSize(new Dimension(400, 23));
		// Default parameter text containing both required tokens. switchScriptExecution writes the
		// same text back whenever the execution mode changes.
		paramsBean.setText("-a $IP_ADDRESS -s $SCRIPT_PATH");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 0, 10);
		add(paramsBean, gridBagConstraints);

		scriptLabel.setText("SCRIPT:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
		gridBagConstraints.insets = new Insets(0, 10, 0, 10);
		add(scriptLabel, gridBagConstraints);

		// Placeholder items that initData removes only if the script list loads.
		scriptCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(scriptCombo, gridBagConstraints);

		tableScrollPane.setMinimumSize(new Dimension(100, 130));

		// Placeholder model that initData replaces with portsTableModel.
		portsTable.setModel(new DefaultTableModel(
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

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 0, 0, 10);
		add(tableScrollPane, gridBagConstraints);

		exeButtonGroup.add(useInternalClientRadioButton);
		// Selected before the item listener is attached, so this initial selection fires no
		// switchScriptExecution.
		useInternalClientRadioButton.setSelected(true);
		useInternalClientRadioButton.setText("BUILTIN_TELNET_CLIENT");
		useInternalClientRadioButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				useInternalClientRadioButtonItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(10, 0, 0, 10);
		add(useInternalClientRadioButton, gridBagConstraints);

		exeButtonGroup.add(useExeRadioButton);
		useExeRadioButton.setText("EXECUTABLE:");
		useExeRadioButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				useExeRadioButtonItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(10, 0, 0, 10);
		add(useExeRadioButton, gridBagConstraints);

		credentialsButtonGroup.add(defaultCrdRadioButton);
		defaultCrdRadioButton.setText("DEFAULT_CREDENTIALS");
		defaultCrdRadioButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				defaultCrdRadioButtonItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 30, 0, 0);
		add(defaultCrdRadioButton, gridBagConstraints);

		credentialsButtonGroup.add(customCrdRadioButton);
		customCrdRadioButton.setText("CUSTOM_CREDENTIALS");
		customCrdRadioButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				customCrdRadioButtonItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 30, 0, 0);
		add(customCrdRadioButton, gridBagConstraints);

		userLabel.setText("USER");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 50, 0, 10);
		add(userLabel, gridBagConstraints);

		passwordLabel.setText("PASSWORD");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 50, 0, 10);
		add(passwordLabel, gridBagConstraints);

		retypePasswordLabel.setText("RETYPE_PASSWORD");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 50, 0, 10);
		add(retypePasswordLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 5, 0, 55);
		add(userTextField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 50);
		add(beanPasswordField, gridBagConstraints);
		// The password field spans rows 13 and 14 (gridheight 2), next to both the password and
		// the retype label, and is given the retype label.
		beanPasswordField.setRepeatLabel(retypePasswordLabel);

		hidePasswordCheckbox.setText("HIDE_PASSWORDS");
		hidePasswordCheckbox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				hidePasswordCheckboxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		add(hidePasswordCheckbox, gridBagConstraints);

		comboBoxTaskType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				comboBoxTaskTypeActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		add(comboBoxTaskType, gridBagConstraints);

		beanSchedulerSaveConfigTask.setMinimumSize(new Dimension(800, 200));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		add(beanSchedulerSaveConfigTask, gridBagConstraints);

		// The project save bean starts with report suppression on. setTaskDefinitionInfo turns it
		// off only for tasks stored with REPORT_PRODUCED.
		beanSchedulerSaveIhpTask.setSuppressReports(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		add(beanSchedulerSaveIhpTask, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		add(filler, gridBagConstraints);

		advancedFiller.setText("  "); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		// Takes nearly all spare vertical space (weighty 10000 against 1.0 for the device row), so
		// the visible rows stay at the top whichever task type is shown.
		gridBagConstraints.weighty = 10000.0;
		add(advancedFiller, gridBagConstraints);
	}

	/**
	 * Before the table switches to the other action, the map that becomes hidden is reset to
	 * UNSET, so only the visible action's choices reach messageOK. A structure change is fired,
	 * not just a data change, because column 1's header text depends on the action.
	 */
	private void actionComboActionPerformed(ActionEvent evt) {
		clearHiddenTableChanges();
		portsTableModel.fireTableStructureChanged();
	}

	private void defaultCrdRadioButtonItemStateChanged(ItemEvent evt) {
		switchCredentials();
	}

	private void customCrdRadioButtonItemStateChanged(ItemEvent evt) {
		switchCredentials();
	}

	/**
	 * Item listeners on grouped radio buttons fire for both the deselected and the selected
	 * button. One switch therefore runs switchScriptExecution twice, and each run resets the
	 * fields.
	 */
	private void useInternalClientRadioButtonItemStateChanged(ItemEvent evt) {
		switchScriptExecution();
	}

	private void useExeRadioButtonItemStateChanged(ItemEvent evt) {
		switchScriptExecution();
	}

	private void hidePasswordCheckboxActionPerformed(ActionEvent evt) {
		sensitivePasswords();
	}

	private void comboBoxTaskTypeActionPerformed(ActionEvent evt) {
		switchTaskType();
	}

	/**
	 * objectToEdit must not be null, because its name is read right away. Edit mode needs both a
	 * non-empty name and a null objectClass; otherwise the entry is treated as new even if it has
	 * a name.
	 */
	@Override
	public void setData(final List<TaskDefinitionInfo> objectList, final TaskDefinitionInfo objectToEdit,
			Class<TaskDefinitionInfo> objectClass, Object caller) {
		if (!objectToEdit.getTaskName().isEmpty() && objectClass == null) {
			isEdit=true;
			beanSchedulerTaskDevices.setTaskNameEnabled(false);
		}
		taskInfoList=objectList;
		setTaskDefinitionInfo(objectToEdit);		

	}

	/**
	 * Checks run in a fixed order: task name (new tasks only), device, the selected type's fields,
	 * then the report locale. The first failure logs, shows a dialog if showError is set, and
	 * returns false. Only a full pass reaches the point where a new task is appended.
	 */
	@Override
	public boolean messageOK(final boolean showError) {
		Translator tl = Translator.instance();

		// check for usable task name

		if (!isEdit && beanSchedulerTaskDevices.isTaskNameEnabled())
		{
			//check for valid task name	
			String taskName = beanSchedulerTaskDevices.getTaskName();
			// Each rule logs and, when showError is set, shows a translated message before
			// returning false. The name is taken as typed, without trimming.
			if (taskName.isEmpty())	{	
				LOGGER.log(Level.SEVERE, "Task name cannot be empty");
				if(showError) {
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("ERROR_EMPTY_TASK_NAME"),
							tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			if (taskName.length() > TASK_NAME_LENGTH_LIMIT)	{		
				LOGGER.log(Level.SEVERE,"Task name cannot exceed {0} characters",
						TASK_NAME_LENGTH_LIMIT);
				if(showError) {
					// The message text is built as a placeholder key followed by the limit, for
					// example "${ERROR_TASK_NAME_EXCEEDS_LIMIT} 60".
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("${ERROR_TASK_NAME_EXCEEDS_LIMIT} "+TASK_NAME_LENGTH_LIMIT),
							tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			try {
				// The object is built only as a check. If its constructor throws
				// NumberFormatException, the name is rejected, which the log text ties to digit
				// runs longer than 18 characters.
				new CachedAlphaNumericCompareData(taskName);
			} catch(NumberFormatException nfe) {
				LOGGER.log(Level.SEVERE,"Digits sequence length from task name must not exceed 18 characters");
				if(showError) {
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("ERROR_TASK_NAME_DIGIT_SEQUENCE"),
							tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}

			// chosen task name is valid at this point
			taskInfo.setTaskName(taskName);

			// An exact, case-sensitive comparison against every existing task. It runs only for
			// new tasks, so an edited task is never compared with itself.
			for (TaskDefinitionInfo crtTaskInfo : taskInfoList){
				if (crtTaskInfo.getTaskName().equals(taskInfo.getTaskName())){
					LOGGER.log(Level.SEVERE,"Duplicate task name: {0}",new String[] {taskName});
					if(showError) {
						IHVOptionPane.showMessageDialog(this,tl.getTranslation("ERROR_DUPLICATE_TASK_NAME"),
								tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
			}		
		}

		// check for at least one device selected

		if (beanSchedulerTaskDevices.isDeviceListEnabled())
		{
			// switchTaskType disables the device list only for SAVEIHP. For every other type
			// exactly one resolved device must be selected.
			SchedulerDeviceTaskCorba device = getSelectedDevice(); 
			if(device == null){
				LOGGER.log(Level.SEVERE,"No device selected");
				if(showError) {
					IHVOptionPane.showMessageDialog(this,Translator.instance().getTranslation("ERROR_NO_DEVICE_SELECTED"),
							Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			taskInfo.setDeviceID(device.deviceId);
		}
		else
		{
			// -1 marks a task without a device. setTaskDefinitionInfo skips the device lookup only
			// for 0, so -1 still goes through that loop and normally matches nothing.
			taskInfo.setDeviceID(-1L);
		}



		// determine the selected task type
		int index = comboBoxTaskType.getSelectedIndex();
		// Uses the same index-to-enum mapping as switchTaskType, so the shown widgets and the
		// validated type agree.
		final TaskType taskType = TaskType.valueOf(TASK_TYPE[index]);		

		switch(taskType) {
		case STANDARD:
			// check for enabled port admin or port poe stuff

			//Test if at least one port from the standard task was chosen - if not, return false
			boolean foundChange = false;
			// Only the map of the selected action counts. For example, admin settings {port A:
			// UNSET, port B: DOWN} pass, while settings that are all UNSET are rejected.
			for(PortSetting portSetting : (actionCombo.getSelectedIndex() == SEL_PORT_ADMIN ? portsAdminTableData.values() : portsPoeTableData.values())) {
				if(portSetting == PortSetting.DOWN || portSetting == PortSetting.UP) {
					foundChange = true;
					break;
				}
			}
			if(!foundChange) {
				LOGGER.log(Level.SEVERE,"Neither Port admin nor Port POE set was chosen!");
				if(showError) {
					IHVOptionPane.showMessageDialog(this,Translator.instance()
							.getTranslation("ERROR_NO_SETTING_CHOSEN"),
							Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			
			List<SnmpSetDefinition> setDefList = new LinkedList<>();
			// One set definition is built for each port whose setting is not UNSET, with the
			// setting's getValue as the SNMP value. The order follows HashMap iteration, not port
			// order.
			if (actionCombo.getSelectedIndex() == SEL_PORT_ADMIN){
				for (Map.Entry<String, PortSetting> entry : portsAdminTableData.entrySet()){
					if (entry.getValue() != PortSetting.UNSET) {
						setDefList.add(new SnmpSetDefinition(PORT_ADMIN,ADMIN_MIB_VAR,entry.getKey(),
								entry.getValue().getValue()));
					}
				}
			} else {
				for (Map.Entry<String, PortSetting> entry : portsPoeTableData.entrySet()){
					if (entry.getValue() != PortSetting.UNSET) {
						setDefList.add(new SnmpSetDefinition(PORT_POE,POE_MIB_VAR,entry.getKey(),
								entry.getValue().getValue()));
					}
				}
			}
			taskInfo.setSetDefinitions(setDefList.toArray(new SnmpSetDefinition[setDefList.size()]));
			// Clears path and parameters so no values from an ADVANCED task remain on a task
			// turned STANDARD.
			taskInfo.setPath("");
			taskInfo.setParameters("");
			taskInfo.setTaskType(TaskType.STANDARD);			
			break;

		case ADVANCED:
			// check for script selection			
			int selectedScriptIndex = scriptCombo.getSelectedIndex();
			// Rejects both a missing selection and the placeholder strings that stay in the combo
			// when the script list could not be loaded.
			if (selectedScriptIndex == -1 || !(scriptCombo.getItemAt(selectedScriptIndex) instanceof ScriptInfo)){
				LOGGER.log(Level.SEVERE,"No script selected.");
				if(showError) {
					IHVOptionPane.showMessageDialog(this,
							Translator.instance().getTranslation("ERROR_NO_SCRIPT_SELECTED"),
							Translator.instance().getTranslation("ERROR"),
							JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}

			// check for valid parameters							

			String executableString = executableBean.getText().trim();
			String paramsString = paramsBean.getText().trim();

			// Executable mode needs a readable executable and parameters that contain both tokens.
			// For example, "-a $IP_ADDRESS" alone fails on the missing $SCRIPT_PATH.
			if (useExeRadioButton.isSelected()){
				if (!isValidExecutableSelected(executableString)){
					LOGGER.log(Level.SEVERE,"Invalid executable selected: empty path, invalid file path " +
							"or no read access");
					if(showError) {
						IHVOptionPane.showMessageDialog(this,tl.getTranslation("ERROR_NO_VALID_EXECUTABLE"),
								tl.getTranslation("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					}					
					return false;
				}				
				if (paramsString.isEmpty()){

					LOGGER.log(Level.SEVERE,"Executable parameters was not inserted");
					if(showError) {
						IHVOptionPane.showMessageDialog(this,
								tl.getTranslation("ERROR_NO_EXECUTABLE_PARAMETERS"),
								tl.getTranslation("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					}
					return false;
				} else {
					if (!paramsString.contains("$IP_ADDRESS")){
						LOGGER.log(Level.SEVERE,"Incomplete parameters list; device IP Address token must be " +
								"inserted within parameters");
						if(showError) {
							IHVOptionPane.showMessageDialog(this,
									tl.getTranslation("ERROR_NO_IP_ADDR_TOKEN"),
									tl.getTranslation("ERROR"),
									JOptionPane.ERROR_MESSAGE);
						}
						return false; 
					}
					if (!paramsString.contains("$SCRIPT_PATH")){
						LOGGER.log(Level.SEVERE,"Incomplete parameters list; script path token must be " +
								"inserted within parameters");
						if(showError) {
							IHVOptionPane.showMessageDialog(this,
									tl.getTranslation("ERROR_NO_SCRIPT_PATH_TOKEN"),
									tl.getTranslation("ERROR"),
									JOptionPane.ERROR_MESSAGE);
						}
						return false; 
					}
				}				
			} else if (customCrdRadioButton.isSelected()){
				//check for not empty username / pasword

				if (userTextField.getText().isEmpty()){
					// The user name is checked untrimmed, so a name made of blanks passes. The
					// password below is trimmed for its emptiness check but stored untrimmed.
					LOGGER.log(Level.SEVERE,"Empty user name not allowed");
					if(showError) {
						IHVOptionPane.showMessageDialog(this,tl.getTranslation("EMPTY_USER_NAME"),
								tl.getTranslation("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}				

				if (beanPasswordField.getText().trim().isEmpty()){
					LOGGER.log(Level.SEVERE,"Empty password not allowed");			
					if(showError) {
						IHVOptionPane.showMessageDialog(this,tl.getTranslation("EMPTY_PASSWORD"),
								tl.getTranslation("ERROR"),
								JOptionPane.PLAIN_MESSAGE);
					}
					return false;
				}

				// A false result from checkPassword is logged and shown as a password mismatch.
				if(!beanPasswordField.checkPassword()){
					LOGGER.log(Level.SEVERE,"Password mismatch");
					if (showError) {
						IHVOptionPane.showMessageDialog(this,
								tl.getTranslation("MSG_PASSWORDS_DIFFER"),
								tl.getTranslation("ERROR"),
								JOptionPane.PLAIN_MESSAGE);
					}
					return false;
				}				
				// Credentials are appended as " -u <user> -p <password>" after the parameter text.
				// setTaskDefinitionInfo reads them back by the " -u " and " -p " markers, so the
				// order and the single spaces here must match.
				paramsString = paramsString + " " + "-u" + " " 
						+ userTextField.getText() + " " + "-p"
						+ " " + beanPasswordField.getText();								
			}
			
			// finished validating input data; store data in taskInfo		
			
			taskInfo.setScript((ScriptInfo)scriptCombo.getItemAt(selectedScriptIndex));
			// An empty path is what setTaskDefinitionInfo reads back as built-in client mode. In
			// that mode switchScriptExecution has emptied executableBean, so the value stored here
			// is normally empty.
			taskInfo.setPath(executableString);
			taskInfo.setParameters(paramsString);
			// ADVANCED tasks carry the default set definitions instead of port settings.
			taskInfo.setSetDefinitions(TaskDefinitionInfo.DEFAULT_SNMP_SET_DEFINITION);
			taskInfo.setTaskType(TaskType.ADVANCED);
			break;

		case SAVECONFIG: 
			// check for device to support save config task
		
			if(!beanSchedulerSaveConfigTask.isEnabled()) {
				if(showError) {
					IHVOptionPane.showMessageDialog(this,tl.getTranslation("SAVE_DEVICE_CONFIG_NOT_AVAILABLE"),
							tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}

			// check for destination file name being set correctly
		
			String destinationFileString = beanSchedulerSaveConfigTask.getDestinationFileName(showError);
			// A null result means the bean found the name invalid. No further message is shown
			// here; the bean receives showError itself.
			if(destinationFileString == null) {
				return false;
			}

			// finished validating input data; store data in taskInfo
		
			taskInfo.setTaskType(TaskType.SAVECONFIG);
			ResultFileHandlingOption configFileHandlingOption = beanSchedulerSaveConfigTask.getMultipleExecutionOption();
			// The multiple-execution choice of the bean is stored as chosen. Report suppression
			// maps to REPORT_SUPPRESED_IF_SUCCESS, and anything else to REPORT_PRODUCED.
			taskInfo.setResultFileHandlingOption(configFileHandlingOption);
			taskInfo.setPath(destinationFileString);
			if (beanSchedulerSaveConfigTask.isSuppressReportsSelected()) {
				taskInfo.setTaskCompletionReportHandlingOption(TaskResultHandlingOption.REPORT_SUPPRESED_IF_SUCCESS);
			} else {
				taskInfo.setTaskCompletionReportHandlingOption(TaskResultHandlingOption.REPORT_PRODUCED);
			}
			break;

		case SAVEIHP: 
			// Ind HiVision config auto save task		
			String destinationFolderString = beanSchedulerSaveIhpTask.getDestinationFolderName(showError);

			// As with the config task, null from either bean getter means invalid input, and the
			// bean was given showError.
			if(destinationFolderString == null) {
				return false;
			}

			destinationFileString = beanSchedulerSaveIhpTask.getFileName(showError);
			if(destinationFileString == null) {
				return false;
			}

			if (destinationFileString.length()>FILE_NAME_LENGTH_LIMIT){
				LOGGER.log(Level.SEVERE,"File name length exceeded! " +
						"File name cannot exceed 60 characters");
				if(showError) {
					IHVOptionPane.showMessageDialog(this,tl.getTranslation("FILE_NAME_LENGTH_EXCEEDED"),
							tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}

			// finished validating input data; store data in taskInfo
			taskInfo.setTaskType(TaskType.SAVEIHP);
			ResultFileHandlingOption resultFileHandlingOption = beanSchedulerSaveIhpTask.getMultipleExecutionOption();
			taskInfo.setResultFileHandlingOption(resultFileHandlingOption);
			// The folder and name are joined with this client's separator, and the suffix is added
			// unless the path already ends with "." plus the suffix (case-sensitive). For example,
			// folder "/data/backup" and name "nightly" give "/data/backup/nightly." followed by
			// the suffix.
			String path = destinationFolderString+System.getProperty("file.separator") + destinationFileString;
			if (!path.endsWith("."+IND_HIVISION_PROJECT_FILE_SUFFIX)){
				path = path + "." + IND_HIVISION_PROJECT_FILE_SUFFIX;
			}
			taskInfo.setPath(path);

			if (beanSchedulerSaveIhpTask.isSuppressReportsSelected()) {
				taskInfo.setTaskCompletionReportHandlingOption(TaskResultHandlingOption.REPORT_SUPPRESED_IF_SUCCESS);
			} else {
				taskInfo.setTaskCompletionReportHandlingOption(TaskResultHandlingOption.REPORT_PRODUCED);
			}
			break;
		}
		
		// get report locale info from user preferences
		
		final Locale locale = UserPrefs.instance().getDefaultLocaleProperty();
		taskInfo.setLocale(new ReportLocaleInfo(new ReportLocale(locale.getLanguage(), 
				locale.getCountry(), locale.getVariant())));
		
		// if new task definition entry, add task definition to taskInfoList
		
		if (!isEdit){
			// New tasks join the caller's list. An edited task is already in it and was changed in
			// place.
			taskInfoList.add(taskInfo);
		}
		return true;
	}


	/**
	 * Runs on every task-type change, including those caused by setTaskDefinitionInfo. The device
	 * list size is read first and written back at the end, so toggling the groups does not leave
	 * the list resized.
	 */
	private void switchTaskType(){				

		Dimension listSize = beanSchedulerTaskDevices.getDeviceListSize();

		int index = comboBoxTaskType.getSelectedIndex();
		final TaskType taskType = TaskType.valueOf(TASK_TYPE[index]);


		if(null != taskType)
			switch (taskType)
			{
			case STANDARD:
				standardVisible(true);
				advancedVisible(false);
				saveConfigVisible(false);
				saveIhpVisible(false);
				// The task name stays editable only for new tasks.
				beanSchedulerTaskDevices.setTaskNameEnabled(!isEdit);
				beanSchedulerTaskDevices.setDeviceListEnabled(true);
				break;

			case ADVANCED:
				standardVisible(false);
				advancedVisible(true);
				saveConfigVisible(false);
				saveIhpVisible(false);
				// The chooser is used for executable files here and for folders in the two save
				// types.
				if (null != fileChooser)
					fileChooser.setShowOnlyFolders(false);				
				beanSchedulerTaskDevices.setTaskNameEnabled(!isEdit);
				beanSchedulerTaskDevices.setDeviceListEnabled(true);
				break;

			case SAVECONFIG:
				standardVisible(false);
				advancedVisible(false);
				saveConfigVisible(true);
				saveIhpVisible(false);
				if (null != fileChooser)
					fileChooser.setShowOnlyFolders(true);
				final SchedulerDeviceTaskCorba selectedDevice = getSelectedDevice();
				if (selectedDevice != null)
				{
					// For a config save the name is editable only when the selected device
					// supports saving its configuration. With no device selected, the suggested
					// file name is cleared instead.
					beanSchedulerTaskDevices.setTaskNameEnabled(selectedDevice.saveConfigSupport && !isEdit);
				}
				else
				{
					beanSchedulerSaveConfigTask.setFileName("");
				}
				beanSchedulerTaskDevices.setDeviceListEnabled(true);
				break;

			case SAVEIHP:
				standardVisible(false);
				advancedVisible(false);
				saveConfigVisible(false);
				saveIhpVisible(true);
				if (null != fileChooser)
					fileChooser.setShowOnlyFolders(true);
				beanSchedulerTaskDevices.setTaskNameEnabled(!isEdit);

				// A project save has no device. Clearing the selection and disabling the list
				// makes messageOK store device id -1.
				beanSchedulerTaskDevices.clearDeviceListSelection();
				beanSchedulerTaskDevices.setDeviceListEnabled(false);
				break;

			default:
				break;
			}


		// Restores the size captured at the start of the method.
		beanSchedulerTaskDevices.setDeviceListSize(listSize);
	}

	/**
	 * Enables the executable fields in executable mode and the credential widgets in client mode,
	 * then resets to defaults. Selecting default credentials and calling switchCredentials
	 * disables the user and password widgets again, so in client mode only the two credential
	 * radios end up enabled. Any typed executable, parameters or credentials are lost.
	 */
	private void switchScriptExecution(){
		executableBean.setEnabled(useExeRadioButton.isSelected());
		parametersLabel.setEnabled(useExeRadioButton.isSelected());
		paramsBean.setEnabled(useExeRadioButton.isSelected());

		defaultCrdRadioButton.setEnabled(useInternalClientRadioButton.isSelected());
		customCrdRadioButton.setEnabled(useInternalClientRadioButton.isSelected());
		userLabel.setEnabled(useInternalClientRadioButton.isSelected());
		userTextField.setEnabled(useInternalClientRadioButton.isSelected());
		passwordLabel.setEnabled(useInternalClientRadioButton.isSelected());
		retypePasswordLabel.setEnabled(useInternalClientRadioButton.isSelected());						
		beanPasswordField.setEnabled(useInternalClientRadioButton.isSelected());						
		hidePasswordCheckbox.setEnabled(useInternalClientRadioButton.isSelected());



		// reset radio button selections to default values
		defaultCrdRadioButton.setSelected(true);
		switchCredentials();		
		paramsBean.setText("-a $IP_ADDRESS -s $SCRIPT_PATH");
		executableBean.setText("");		
	}

	/**
	 * User and password widgets are enabled only for custom credentials. Choosing default
	 * credentials also empties them, so stale credentials cannot be appended by messageOK.
	 */
	private void switchCredentials(){
		userLabel.setEnabled(customCrdRadioButton.isSelected());
		userTextField.setEnabled(customCrdRadioButton.isSelected());
		passwordLabel.setEnabled(customCrdRadioButton.isSelected());
		retypePasswordLabel.setEnabled(customCrdRadioButton.isSelected());
		beanPasswordField.setEnabled(customCrdRadioButton.isSelected());						
		hidePasswordCheckbox.setEnabled(customCrdRadioButton.isSelected());
		if (defaultCrdRadioButton.isSelected()){
			userTextField.setText("");
			beanPasswordField.setText("");
		}	
	}	

	/**
	 * Shows or hides the action combo, the ports table with its scroll pane, and the standard
	 * separator together.
	 */
	private void standardVisible(boolean value){

		portsTable.setVisible(value);
		tableScrollPane.setVisible(value);
		actionCombo.setVisible(value);
		actionLabel.setVisible(value);
		standardTaskSeparator.setVisible(value);
	}

	/**
	 * Called for every task type, with false for the non-advanced ones. Each call reloads the
	 * hide-passwords choice from the user preferences and ends in switchScriptExecution, so any
	 * type switch resets the advanced fields.
	 */
	private void advancedVisible(boolean value){

		advancedTaskSeparator.setVisible(value);
		execLabel.setVisible(value);
		executableBean.setVisible(value);
		parametersLabel.setVisible(value);
		paramsBean.setVisible(value);

		scriptCombo.setVisible(value);
		scriptLabel.setVisible(value);

		useInternalClientRadioButton.setVisible(value);
		useExeRadioButton.setVisible(value);		
		defaultCrdRadioButton.setVisible(value);
		customCrdRadioButton.setVisible(value);

		userLabel.setVisible(value);
		userTextField.setVisible(value);
		passwordLabel.setVisible(value);
		retypePasswordLabel.setVisible(value);
		beanPasswordField.setVisible(value);
		hidePasswordCheckbox.setVisible(value);
		hidePasswordCheckbox.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
		sensitivePasswords();
		switchScriptExecution();
	}

	private void saveConfigVisible(boolean value) {
		beanSchedulerSaveConfigTask.setVisible(value);
	}

	private void saveIhpVisible(boolean value) {
		beanSchedulerSaveIhpTask.setVisible(value);
	}

	/**
	 * Passwords are shown in clear text only while the hide checkbox is unchecked.
	 */
	private void sensitivePasswords(){
		beanPasswordField.setShowPassword(!hidePasswordCheckbox.isSelected());
	}	

	/**
	 * Returns null when nothing is selected. It also returns null when the selected address is not
	 * a key of allDevicesInfo.
	 */
	private SchedulerDeviceTaskCorba getSelectedDevice()
	{
		int selectIndex = beanSchedulerTaskDevices.getDeviceListSelectedIndex();
		Object selectedValue = beanSchedulerTaskDevices.getDeviceListSelectedValue();
		return selectIndex < 0 ? null : allDevicesInfo.get(((InetAddress)selectedValue));
	}

	public TaskDefinitionInfo getTaskDefinitionInfo() {
		return taskInfo;
	}

	/**
	 * Moves a stored task into the widgets. Where a widget listener resets fields, the values are
	 * written after the step that triggers it. Device id 0 skips the device lookup. If no loaded
	 * device has the stored id, the task counts as having a deleted device and its port settings
	 * are not restored.
	 */
	public void setTaskDefinitionInfo(final TaskDefinitionInfo taskInfo) {
		this.taskInfo=taskInfo;
		beanSchedulerTaskDevices.setTaskName(taskInfo.getTaskName());
		boolean deviceDeleted = true;
		if (taskInfo.getDeviceID()!=0){
			for(Map.Entry<InetAddress,SchedulerDeviceTaskCorba> entry: allDevicesInfo.entrySet()){					
					final SchedulerDeviceTaskCorba deviceInfo = entry.getValue();
					if (deviceInfo.deviceId == taskInfo.getDeviceID()) {
						deviceDeleted = false;
						beanSchedulerTaskDevices.setDeviceListSelectedValue(entry.getKey(),true);
						break;
					}
			}
		}
		// The maps are filled only after the device is selected, because a selection change makes
		// DeviceListSelection clear them and refill them with UNSET.
		if (!deviceDeleted){
			SnmpSetDefinition[] setDefinitions = taskInfo.getSetDefinitions();
			if(setDefinitions.length!=0){					
				// The first definition's token decides the action for all of them. Setting the
				// combo index runs clearHiddenTableChanges before the saved values are put into
				// the map.
				if (setDefinitions[0].varNameToken.equals("PORT_ADMIN")){
					actionCombo.setSelectedIndex(0);
					for (SnmpSetDefinition setDef : setDefinitions){
						portsAdminTableData.put(setDef.instance, PortSetting.getPortSettingByValue(setDef.value));
					}
				} else {
					actionCombo.setSelectedIndex(1);
					for (SnmpSetDefinition setDef : setDefinitions){
						portsPoeTableData.put(setDef.instance, PortSetting.getPortSettingByValue(setDef.value));
					}
				}
			}
		}

		portsTableModel.fireTableDataChanged();	

		// setSelectedItem fires the combo's action event, which runs switchTaskType and resets the
		// advanced fields. The type-specific widget values are therefore set after this call.
		if(null != this.taskInfo.getTaskType())
		switch (this.taskInfo.getTaskType())
		{
		case STANDARD:
			comboBoxTaskType.setSelectedItem(TaskType.STANDARD.name());
			break;

		case ADVANCED:
			comboBoxTaskType.setSelectedItem(TaskType.ADVANCED.name());

			// The script is matched by equality with the ScriptInfo items in the combo; with no
			// equal item, the selection stays unchanged.
			scriptCombo.setSelectedItem(this.taskInfo.getScript());
			// An empty path is the marker messageOK writes for built-in client mode.
			if (this.taskInfo.getPath().isEmpty()){
				useInternalClientRadioButton.setSelected(true);
				final String paramStr = this.taskInfo.getParameters();
				// Credentials are present only when messageOK appended them for custom
				// credentials. Selecting the matching radio before the text is set keeps
				// switchCredentials from clearing the fields afterwards.
				if(!AdvancedTask.paramsContainsCredentials(paramStr))
				{
					defaultCrdRadioButton.setSelected(true);						
				}
				else
				{
					customCrdRadioButton.setSelected(true);
					// With the default parameters plus appended credentials, "-a $IP_ADDRESS -s
					// $SCRIPT_PATH -u admin -p secret", the user lies between the first " -u " and
					// the next " -p ", and the password is everything after that " -p ".
					final int userStart = paramStr.indexOf(" -u ") + " -u ".length();
					final int passwordMarker = paramStr.indexOf(" -p ", userStart);
					userTextField.setText(paramStr.substring(userStart, passwordMarker));
					beanPasswordField.setText(paramStr.substring(passwordMarker + " -p ".length()));
				}
			} else {
				// Selecting this radio fires switchScriptExecution, which resets both fields, so
				// the stored texts must be written after it.
				useExeRadioButton.setSelected(true);
				executableBean.setText(this.taskInfo.getPath());
				paramsBean.setText(this.taskInfo.getParameters());
			}
			break;

		case SAVECONFIG: 
			comboBoxTaskType.setSelectedItem(TaskType.SAVECONFIG.name());
			// The stored path goes back into the bean. When a device is selected, the file-name
			// suggestion is rebuilt from its address.
			beanSchedulerSaveConfigTask.setDestinationFileName(taskInfo.getPath());
			final SchedulerDeviceTaskCorba selectedDevice = getSelectedDevice();
			if (selectedDevice != null)
			{
				beanSchedulerSaveConfigTask.setFileName(DeviceConfigSaveTaskUtils.getExtendedAddress(selectedDevice.ipAddress));
			}
			// Only OVERWRITE and ADD_TIMESTAMP are copied into the bean; any other value leaves
			// the bean's current choice.
			switch (taskInfo.getResultFileHandlingOption()) {
			case OVERWRITE : 
				beanSchedulerSaveConfigTask.setMultipleExecutionOption(ResultFileHandlingOption.OVERWRITE.name());
				break;
			case ADD_TIMESTAMP : 
				beanSchedulerSaveConfigTask.setMultipleExecutionOption(ResultFileHandlingOption.ADD_TIMESTAMP.name());
				break;
			default: break;
			}
			// Suppression is turned off only for REPORT_PRODUCED; any other value leaves the
			// bean's setting as it is.
			if (taskInfo.getTaskCompletionReportHandlingOption() == TaskResultHandlingOption.REPORT_PRODUCED) {
				beanSchedulerSaveConfigTask.setSuppressReports(false);
			}
			fileChooser.setShowOnlyFolders(true);
			break;		


		case SAVEIHP: 			
			final String path = taskInfo.getPath();
			// The path is split at its last separator of either style, as the client that wrote it
			// may use another one. Example: "/data/backup/nightly.x" gives folder "/data/backup"
			// and name "nightly.x"; a path without separator is the name alone.
			final int separatorIndex = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
			final String destinationFolderName = separatorIndex < 0 ? "" : path.substring(0,separatorIndex);
			final String fileName = path.substring(separatorIndex+1);
			comboBoxTaskType.setSelectedItem(TaskType.SAVEIHP.name());
			beanSchedulerSaveIhpTask.setDestinationFolderName(destinationFolderName);
			beanSchedulerSaveIhpTask.setFileName(fileName);

			// Same mapping as for the config task: only the two known options change the bean.
			switch (taskInfo.getResultFileHandlingOption()) {
			case OVERWRITE : 
				beanSchedulerSaveIhpTask.setMultipleExecutionOption(ResultFileHandlingOption.OVERWRITE.name());
				break;
			case ADD_TIMESTAMP : 
				beanSchedulerSaveIhpTask.setMultipleExecutionOption(ResultFileHandlingOption.ADD_TIMESTAMP.name());				
			default: break;
			}
			if (taskInfo.getTaskCompletionReportHandlingOption() == TaskResultHandlingOption.REPORT_PRODUCED) {
				beanSchedulerSaveIhpTask.setSuppressReports(false);
			}

			fileChooser.setShowOnlyFolders(true);
			break;

		default:
			break;
		}		
	}

	/**
	 * Rows come from the size of the selected action's map. Cell contents come from the selected
	 * device's port array at the same row index, with the port instance used as the map key. Both
	 * maps are filled from those arrays, so the row count matches the number of distinct port
	 * instances.
	 */
	private class PortsTableModel extends AbstractTableModel {

		/**
		 * The last column index that can be set. This should always be the last column
		 */
		private static final int LAST_COLUMN = 1;

		@Override
		public int getRowCount() {
			// we have to check, which type of ports exist to display the correct number
			return actionCombo.getSelectedIndex() == 0 ? 
					portsAdminTableData.size(): portsPoeTableData.size();				
		}

		@Override
		public int getColumnCount() {
			// Two columns: the port label and its setting.
			return LAST_COLUMN + 1;
		}

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			// With no device selected, every cell is empty. The maps are cleared on such a
			// selection, so the row count is then 0 as well.
			final SchedulerDeviceTaskCorba device = getSelectedDevice();

			// We return no data for empty rows

			if(device == null)
			{
				return "";
			}

			final int selectedActionIndex = actionCombo.getSelectedIndex();
			if (selectedActionIndex == 0){
				//admin rows data
				String portInstance = device.adminPortData[rowIndex].portInstance;	

				switch(columnIndex)
				{
				case COL_PORT_LABEL:
					return getPortLabel(device.adminPortData[rowIndex].portToken);
				// Returns the PortSetting object for the port. A port instance missing from the
				// map falls out of the switch and shows as an empty string.
				case COL_PORT_VALUE:		
					//check if portInstance exists in table
					if (portsAdminTableData.containsKey(portInstance)){						
						return portsAdminTableData.get(portInstance);
					}
				}
			} else {
				//poe rows data
				String portInstance = device.poePortData[rowIndex].portInstance;	

				switch(columnIndex)
				{
				case COL_PORT_LABEL:
					return getPortLabel(device.poePortData[rowIndex].portToken);
				case COL_PORT_VALUE:
					//check if portInstance exists in table
					if (portsPoeTableData.containsKey(portInstance)){
						return portsPoeTableData.get(portInstance);
					}
				}
			} 
			// If we get here there is no value for this cell
			return "";

		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {        	
			// Reports JComboBox for the value column; the combo editor itself comes from
			// portsTable's getCellEditor override.
			if (columnIndex==COL_PORT_VALUE){
				return JComboBox.class;
			}
			return String.class;
		}

		@Override
		public void setValueAt(final Object aValue, int rowIndex, int columnIndex){
			// Maps the edited row back to its port instance through the device's port array. The
			// cast needs the PortSetting values that the combo editor supplies. With no device
			// selected, the edit is dropped.
			SchedulerDeviceTaskCorba device = getSelectedDevice();
			if (device != null){
				if (actionCombo.getSelectedIndex()==0){
					String portInstance = device.adminPortData[rowIndex].portInstance;
					portsAdminTableData.put(portInstance, (PortSetting)aValue);
				} else {
					String portInstance = device.poePortData[rowIndex].portInstance;
					portsPoeTableData.put(portInstance, (PortSetting)aValue);
				}
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only column 1, the port setting, is editable; labels are read-only.
			if (columnIndex==1){
				return true;
			}
			return false;
		}

		@Override
		public String getColumnName(final int column) {
			switch (column)
			{
			case 0: return Translator.instance().getTranslation("PORT");
			// The second header follows the selected action. actionComboActionPerformed fires a
			// structure change so the header is read again.
			case 1: return actionCombo.getSelectedIndex()==0 ? 
					Translator.instance().getTranslation("PORT_ADMIN") : Translator.instance().getTranslation("PORT_POE");
			}

			return "";

		}

		/**
		 * Expects a token of exactly two words separated by a space and translates the first. For
		 * example, "<key> 5" becomes the key's translation followed by " 5". Any other word count
		 * gives an empty label.
		 */
		private String getPortLabel(final String portToken) {			
			String[] split = portToken.split(" ");
			if (split.length==2){
				return Translator.instance().getTranslation(split[0]) + " " + split[1];
			} else {
				return "";
			}
		}
	};

	class DeviceListSelection implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// clear all data from port tables messages for previous device selection

			final SchedulerDeviceTaskCorba selectedDevice = getSelectedDevice();
			portsAdminTableData.clear();
			portsPoeTableData.clear();

			if (selectedDevice != null) {
				// apply the save config support of the selected device
				
				beanSchedulerSaveConfigTask.enableAllComponents(selectedDevice.saveConfigSupport);
				// Whether the config save bean and its components are enabled follows the device's
				// support. messageOK reads this through isEnabled for SAVECONFIG tasks.
				beanSchedulerSaveConfigTask.setEnabled(selectedDevice.saveConfigSupport);				
				
				// enable task name ability to be filled if a selected device can perform
				// config save activity
				
				final int index = comboBoxTaskType.getSelectedIndex();
				final TaskType taskType = TaskType.valueOf(TASK_TYPE[index]);		
				if(taskType == TaskType.SAVECONFIG)
				{
					beanSchedulerTaskDevices.setTaskNameEnabled(selectedDevice.saveConfigSupport && !isEdit);
				}
				else 
				{
					// Outside SAVECONFIG, the name is editable for any new task, whatever the
					// device supports.
					beanSchedulerTaskDevices.setTaskNameEnabled(!isEdit);
				}
				
				// Based on the device IP, set a suggestion value for the filename text field				
				
				beanSchedulerSaveConfigTask.setFileName(DeviceConfigSaveTaskUtils.getExtendedAddress(selectedDevice.ipAddress));

				// Update the table data
				
				for (AdminPortData adminPortData : selectedDevice.adminPortData)	{
					// Every port of the device starts as UNSET, so the table lists all of the
					// device's ports and none counts as chosen.
					if(!portsAdminTableData.containsKey(adminPortData.portInstance)) {
						portsAdminTableData.put(adminPortData.portInstance, PortSetting.UNSET);
					} 
				}
				for (POEPortData poePortData : selectedDevice.poePortData) {
					if(!portsPoeTableData.containsKey(poePortData.portInstance)) {
						portsPoeTableData.put(poePortData.portInstance, PortSetting.UNSET);
					}
				}
			}

			// Force a refresh
			
			portsTableModel.fireTableDataChanged();	
		}		   
	}	

	// renderer for the script combo box
	class ScriptRenderer extends DefaultListCellRenderer {
		/**
		 * The text shown is the translation of String.valueOf(value), so the item's string form is
		 * used as a translation key.
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);  
			l.setText(Translator.instance().getTranslation(String.valueOf(value)));
			return l;
		}
	}

	/**
	 * Resets the map of the action that is not currently selected, so only the visible action
	 * keeps non-UNSET choices. Putting a value for an existing key does not change the HashMap's
	 * structure, so writing during the entrySet loop is allowed.
	 */
	private void clearHiddenTableChanges(){
		Map<String, PortSetting> toBeCleared;
		if (actionCombo.getSelectedIndex()==0){
			toBeCleared = portsPoeTableData;
		} else {
			toBeCleared = portsAdminTableData;
		}
		for (Map.Entry<String, PortSetting> entry : toBeCleared.entrySet()){
			if (entry.getValue()==PortSetting.UNSET){
				continue;
			}
			String key = entry.getKey();
			toBeCleared.put(key, PortSetting.UNSET);
		}

	}

	/**
	 * Ensures that a valid executable is selected
	 * 
	 * @param executableString the executable string entered by the user
	 * @return true if the executable is not empty and the user has read access on it,
	 *  false otherwise
	 */
	private boolean isValidExecutableSelected(final String executableString) {
		// Returns false for an empty path without calling the kernel.
		if (executableString.isEmpty())
		{
			return false;
		}
		
		// Surrounding quotes are removed first. The read check then goes through kernelControl
		// instead of the local file system.
		final String unquotedExecutableString = StringUtilities.getUnquotedString(executableString);
		return kernelControl.checkFileReadAccess(unquotedExecutableString);
	}
	
	/**
	 * Reports the tag of the task dialog instead of a tag of its own.
	 */
	@Override
	public String getHelpTag() {
		return "DialogSchedulerTasks";
	}
}
