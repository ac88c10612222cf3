/*
 * Performs SNMP set operations on a device and writes a PDF report of the outcome. execute first
 * calls performSnmpConfig, which stores one result per set definition and sets the status. If the
 * status is not 2, the PDF holds only the translated report header. Otherwise it holds a
 * two-column table with one row per definition, its cells translated through the kernel in one
 * call, and the status is recomputed from how many sets failed. Every path fires a TaskResultCorba
 * event, including a fallback when building the report throws.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.task.SnmpSetDefinition;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;

/**
 * Class implementing functionalities required to perform the execution of a
 * "standard" task, that is a task performing SNMP setting operations.
 * 
 * 
 */
public class StandardTask extends AbstractTaskWithExecutionReport {

	/**
	 * Tokens that are translated into the table's column headers.
	 */
	private static final String[] REPORT_COLUMN_NAMES = new String[] { "VAR_TO_BE_SET", "OPERATION_STATUS"};

	private final SnmpSetDefinition[] setDefinitions;

	private static final Logger LOGGER = Logger.getLogger(StandardTask.class.getName());

	/**
	 * Stays null unless performSnmpSet returns; it is read only in the branch where status is 2.
	 */
	private SnmpSetResult[] result = null;

	/**
	 * Constructor.
	 * 
	 * @param taskDefinition definition for the task to be executed
	 * @param env task executor environment
	 */
	public StandardTask(TaskDefinitionCorba taskDefinition, ExecutorEnv env) {
		super(taskDefinition, env);
		setDefinitions = taskDefinition.setDefinitions;
	}

	/**
	 * Any exception, including one from the deleted-device check, gives status 4 with the same
	 * reason.
	 */
	private void performSnmpConfig() {
		try {
			checkDeletedDeviceId();
			result = env.getKernelCallsSupport().performSnmpSet(deviceID, setDefinitions);
			status = 2;
		} catch (Exception e) {
			if(e instanceof OperationFailedException) {
				LOGGER.log(Level.SEVERE, "Error while performing SNMP SET on device: {0}", ((OperationFailedException)e).reason);
			} else {
				LOGGER.log(Level.SEVERE, "Error while performing SNMP SET on device", e);
			}
			status = 4;
			statusReason = "EVENT_ERROR_WHILE_PERFORMING_SET";
		}
	}

	/**
	 * Returns the label corresponding to a given SnmpSetResult value.
	 * 
	 * @param snmpSetResult an SnmpSetResult value
	 * @return the corresponding label
	 */
	public static String getSNMPConfigLabel(SnmpSetResult snmpSetResult) {
		String label;
		// Maps 0 to "SUCCESSFULLY_SET", 1 to "ERROR_WHILE_EXECUTED", 2 to "NOT_SET" and any other
		// value to "-".
		switch (snmpSetResult.value()){
		case 0: label = "SUCCESSFULLY_SET"; break;
		case 1: label = "ERROR_WHILE_EXECUTED"; break;
		case 2: label = "NOT_SET"; break;
		default: label = "-"; break;
		}
		return label;
	}

	@Override
	public void execute() {
		
		performSnmpConfig();


		try {

			// The file name is made unique from taskName, the ".pdf" suffix and the trigger
			// timestamp.
			File output = env.getResultsFilesHandler().getUniqueFile(taskName, ".pdf", triggerFiredTimestamp);
			Locale locale = new Locale(corbaLocale.language, corbaLocale.country, corbaLocale.variant);

			// Must run before translatedReportTitle and getReportHeader are used below.
			getTranslations();

			if(status != 2) {

				ExportHelper.exportSimpleTextDocument(locale, output, ExportFormat.PDF, null,
						translatedReportTitle, getReportHeader());

				LOGGER.log(Level.INFO, "Task {0} completed and report file created", new String[]{taskName});

				TaskResultCorba taskResult = new TaskResultCorba(0, triggerFiredTimestamp, System.currentTimeMillis(), taskName, status, statusReason, output.getName());
				env.fireTaskEvent(taskResult);

			} else {
				// result[i] and setDefinitions[i] are paired by index. Each row label has the form
				// "${TOKEN} instance" so that the later translation pass resolves the variable
				// name.
				String[][] tableData = new String[result.length][2];
				int failed = 0;
				for(int i=0; i<result.length; i++){
					tableData[i][0] = "${"+ setDefinitions[i].varNameToken + "} " + setDefinitions[i].instance; 
					tableData[i][1] = getSNMPConfigLabel(result[i]);
					// Every value other than 0, the one labelled SUCCESSFULLY_SET, counts as a
					// failed set.
					if(result[i].value()!=0){
						failed++;
					}
				}

				String[] columnNames = env.getKernelCallsSupport().getTranslationList(REPORT_COLUMN_NAMES, corbaLocale);
				
				// With 3 results: 3 failed gives 4, 1 failed gives 3, and 0 failed keeps 2. An
				// empty result gives 0 == 0, so the status becomes 4.
				if(failed == result.length){
					status = 4;
				} else if (failed >= 1 && failed < result.length){
					status = 3;
				}

				tableData = translateReportTableData(tableData);

				DefaultTableModel tableModel = new DefaultTableModel(tableData, columnNames){
					// returns the model as if only strings were contained in data
					@Override
					public Class<?> getColumnClass(int columnIndex) {
						return String.class;
					}
				};
				
				String headerVal = "";
				// Picks the header token for the final status and translates it at 738. If the
				// translation is empty, statusReason is sent in the event instead.
				switch (status) {
				case 4:
					headerVal = HEADER_VALUES_TOKENS[6];
					break;
				case 2:
					headerVal = HEADER_VALUES_TOKENS[4];
					break;
				case 3:
					headerVal = HEADER_VALUES_TOKENS[5];
				default:
					break;
				}
				String[] headerVals = env.getKernelCallsSupport().getTranslationList(new String[]{headerVal}, corbaLocale);

				ExportHelper.exportSimpleTableDocumentExtendedIntro(locale, output, ExportFormat.PDF, null,
						translatedReportTitle, getReportHeader(), tableModel, false);

				LOGGER.log(Level.INFO, "Task {0} completed and report file created", new String[]{taskName});

				TaskResultCorba taskResult = new TaskResultCorba(0, triggerFiredTimestamp, System.currentTimeMillis(), taskName, status, headerVals[0].isEmpty() ? statusReason : headerVals[0], output.getName());
				env.fireTaskEvent(taskResult);
			}
		} catch (Exception e) {
			// statusReason is overwritten unless status is still 0, and the event always carries
			// status 4 and an empty file name.
			if(status != 0)
				statusReason = "EVENT_ERROR_WHILE_CREATE_TASK_REPORT";

			LOGGER.log(Level.SEVERE,"Cannot create report after executing task {0}", new String[]{taskName});

			LOGGER.log(Level.SEVERE,"",e);

			TaskResultCorba taskResult = new TaskResultCorba(0, triggerFiredTimestamp, System.currentTimeMillis(), taskName, 4, statusReason, "");
			env.fireTaskEvent(taskResult);
		}		
	}

	/**
	 * Translates every cell with one kernel call by flattening column 0 first and then column 1.
	 * For 2 rows, the list sent is [r0c0, r1c0, r0c1, r1c1], and the reply is split back the same
	 * way.
	 */
	private String[][] translateReportTableData(String[][] array) throws OperationFailedException {
		int len = array.length;
		String[] origTxts = new String[len * 2];
		for (int i = 0; i < len; i++) {
			origTxts[i] = array[i][0];
			origTxts[len + i] = array[i][1];
		}
		String[] translated = env.getKernelCallsSupport().getTranslationList(origTxts, corbaLocale);
		String[][] rv = new String[len][2];
		for (int i = 0; i < len; i++) {
			rv[i][0] = translated[i];
			rv[i][1] = translated[len + i];
		}
		return rv;
	}
	
	
	/**
	 * execute builds its report directly, so this returns null.
	 */
	@Override
	List<String> getReportContent() throws OperationFailedException {
		// not used for this execution type
		return null;
	}

	
}
