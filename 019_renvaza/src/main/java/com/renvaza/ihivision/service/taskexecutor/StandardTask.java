/*
 * Applies a list of SNMP set definitions to one device through the kernel and writes a PDF report
 * of the outcome. execute first calls performSnmpConfig, which stores the per-variable results and
 * sets status. It then builds a text-only report when the set call failed, or a table with one
 * translated row per variable, adjusts status from the rows and fires a TaskResultCorba event. Any
 * failure while building the report fires a result with status 4 and no file name.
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
import javax.swing.table.TableModel;

public class StandardTask extends AbstractTaskWithExecutionReport {

    private static final String[] REPORT_COLUMN_NAMES = { "VAR_TO_BE_SET", "OPERATION_STATUS" };
    private final SnmpSetDefinition[] setDefinitions;
    private static final Logger LOGGER = Logger.getLogger(StandardTask.class.getName());
    private SnmpSetResult[] result = null;

    public StandardTask(TaskDefinitionCorba taskDef, ExecutorEnv env) {
        super(taskDef, env);
        // Kept from the task definition because execute reads each entry's varNameToken and
        // instance to label the report rows.
        setDefinitions = taskDef.setDefinitions;
    }

    private void performSnmpConfig() {
        try {
            checkDeletedDeviceId();
            result = env.getKernelCallsSupport().performSnmpSet(deviceID, setDefinitions);
            status = 2;

        } catch (Exception ex) {
            if (ex instanceof OperationFailedException) {
                LOGGER.log(Level.SEVERE, "Error while performing SNMP SET on device: {0}", ((OperationFailedException) ex).reason);
            } else {
                LOGGER.log(Level.SEVERE, "Error while performing SNMP SET on device", ex);
            }
            status = 4;
            statusReason = "EVENT_ERROR_WHILE_PERFORMING_SET";
        }
    }

    /**
     * The labels are tokens that get translated later with the rest of the table; values other
     * than 0, 1 and 2 give "-".
     */
    public static String getSNMPConfigLabel(SnmpSetResult result) 
    {
        switch (result.value()) {
        case 0:
            return "SUCCESSFULLY_SET";
        case 1:
            return "ERROR_WHILE_EXECUTED";
        case 2:
            return "NOT_SET";
        default:
        	return "-";
        }	
    }
    
    @Override
    public void execute() {

        performSnmpConfig();
        try {
            // first create the report file containing task execution results
            final File file = env.getResultsFilesHandler().getUniqueFile(taskName, ".pdf", triggerFiredTimestamp);
            final Locale locale = new Locale(corbaLocale.language, corbaLocale.country, corbaLocale.variant);
            getTranslations();
            // A failed set call leaves result unset, so only the report header is exported.
            if (status != 2) {
                ExportHelper.exportSimpleTextDocument(locale, file, ExportFormat.PDF, null, translatedReportTitle, getReportHeader());
                LOGGER.log(Level.INFO, "Task {0} completed and report file created", new String[] { taskName });
                final TaskResultCorba result = new TaskResultCorba(0L, triggerFiredTimestamp, System.currentTimeMillis(), taskName, status, statusReason, file.getName());
                env.fireTaskEvent(result);
            } else {
                String[][] data = new String[this.result.length][2];
                int failures=0;
                // prepare table report data
                for (int i=0; i<this.result.length; i++) {
                    // Row i pairs setDefinitions[i] with result[i], so the kernel's result array
                    // is read as index-aligned with the definitions.
                    data[i][0]="${" + setDefinitions[i].varNameToken + "} " + setDefinitions[i].instance;
                    data[i][1]=getSNMPConfigLabel(this.result[i]);
                    if (this.result[i].value() != 0) {
                        failures++;
                    }
                }
                // Each non-zero result counts as a failure. Values 0, 1, 2 give 2 failures of 3
                // and status 3; all failing gives 4; none keeps 2. An empty result array gives 0
                // == 0 and so status 4.
                if (failures == this.result.length) {
                    status = 4;
                } else if (failures >= 1 && failures < this.result.length) {
                    status = 3;
                }
                final String[] translatedHeader = env.getKernelCallsSupport().getTranslationList(REPORT_COLUMN_NAMES, corbaLocale);
                data = translateReportTableData(data);
                final TableModel report = new DefaultTableModel(data, translatedHeader) {
                    @Override
                    public Class<?> getColumnClass(int columnIndex) {
                        return String.class;
                    }
                };
                // The token is picked from HEADER_VALUES_TOKENS by the final status. Its
                // translation becomes the event's reason, falling back to statusReason when the
                // translation is empty.
                String token="";
                switch (status) {
                case 2:
                    token=HEADER_VALUES_TOKENS[4];
                    break;
                case 3:
                    token=HEADER_VALUES_TOKENS[5];
                    break;
                case 4:
                    token=HEADER_VALUES_TOKENS[6];
                    break;
                default:
                    break;
                }
                final String[] translatedToken = env.getKernelCallsSupport().getTranslationList(new String[]{token}, corbaLocale);

                ExportHelper.exportSimpleTableDocumentExtendedIntro(locale, file, ExportFormat.PDF, null, translatedReportTitle, getReportHeader(), report, false);
                LOGGER.log(Level.INFO, "Task {0} completed and report file created", new String[] { taskName });
                final TaskResultCorba result = new TaskResultCorba(0L, triggerFiredTimestamp, System.currentTimeMillis(), taskName, status, translatedToken[0].isEmpty() ? statusReason : translatedToken[0], file.getName());
                env.fireTaskEvent(result);
            }
        } catch (Exception e) {
            // While status is still 0, the existing statusReason is kept; otherwise it becomes the
            // report error token. The fired result always carries status 4 and an empty file name.
            if (status != 0) {
                statusReason = "EVENT_ERROR_WHILE_CREATE_TASK_REPORT";
            }
            LOGGER.log(Level.SEVERE, "Cannot create report after executing task {0}", new String[] { taskName });
            LOGGER.log(Level.SEVERE, "", e);
            final TaskResultCorba result = new TaskResultCorba(0L, triggerFiredTimestamp, System.currentTimeMillis(), taskName, 4, statusReason, "");
            env.fireTaskEvent(result);
        }

    }

    private String[][] translateReportTableData(String[][] data) throws OperationFailedException {
        final int dataLength = data.length;
        // All cells are translated in one kernel call. Column 0 fills the first half and column 1
        // the second, so 2 rows give [a0, a1, b0, b1] and translated[2] is row 0's status. The
        // returned array must keep this order and length.
        final String[] tokens = new String[2*dataLength];
        for (int i=0; i < dataLength; i++) {
            tokens[i]=data[i][0];
            tokens[dataLength+i]=data[i][1];
        }
        final String[] translated=env.getKernelCallsSupport().getTranslationList(tokens, corbaLocale);
        final String[][] output = new String[dataLength][2];
        for (int i=0; i < dataLength; i++) {
            output[i][0]=translated[i];
            output[i][1]=translated[dataLength+i];
        }
        return output;
    }
    
    @Override
    List<String> getReportContent() throws OperationFailedException {
        return null;
    }
}
